/*
 * Robolectric tests for the free bell screen opened from the home banner. They check its text,
 * preview play and pause, saving to external storage as the ringtone, and fetching the bell when
 * the home screen had none. They also check how the play button recovers when a preview is stopped
 * before it starts or fails while playing. Player state is read through getMp() and the button
 * image through HomeTest.drawn.
 */
package com.welsatec.wifibell.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FreeTest {

	@Test
	public void bannerShowsTheFreeBellWhichPreviewsAndIsSavedAndSet() throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.main_btn_banner);
		assertEquals("제목 : 오늘의 무료벨", App.text(wifiBell, R.id.tv_free_bell_title));
		assertEquals("아티스트 : 웰사텍", App.text(wifiBell, R.id.tv_free_bell_artist));
		// Note the space before 원 here, unlike the detail screen's price text.
		assertEquals("이용요금 : 0 원", App.text(wifiBell, R.id.tv_free_bell_pay));

		App.click(wifiBell, R.id.iv_free_sound_play);
		App.waitFor(() -> wifiBell.getMp() != null && wifiBell.getMp().isPlaying());
		assertEquals(DataSource.toDataSource(wifiBell, Uri.parse("http://www.tone-server.example/files/bell8.mp3")),
				App.played.get(App.played.size() - 1));
		App.click(wifiBell, R.id.iv_free_sound_play);
		// On this screen a second click only pauses: the player is kept and merely stops playing.
		assertFalse(wifiBell.getMp().isPlaying());

		App.click(wifiBell, R.id.iv_free_setup_save);
		App.waitFor(() -> App.sdcard("오늘의 무료벨.mp3").exists() && ShadowToast.shownToastCount() > 0);
		assertEquals("벨소리로 설정되었습니다.", ShadowToast.getTextOfLatestToast());
		// The ringtone setting holds the file URI of the saved copy under WifiBell/.
		assertEquals(Uri.fromFile(App.sdcard("오늘의 무료벨.mp3")).toString(),
				Settings.System.getString(wifiBell.getContentResolver(), Settings.System.RINGTONE));

		// Unmounting after a successful save shows that the storage check runs on each save.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		App.click(wifiBell, R.id.iv_free_setup_save);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("SD카드"));
	}

	@Test
	public void freeViewFetchesTheFreeBellWhenHomeHadNone() throws Exception {
		WifiBell wifiBell = App.launch();
		// Clearing the home screen's free info forces the free view to fetch it itself.
		wifiBell.setFreeInfo(null);
		App.click(wifiBell, R.id.main_btn_banner);
		App.waitFor(() -> App.text(wifiBell, R.id.tv_free_bell_title).equals("제목 : 오늘의 무료벨"));
		assertNotNull(wifiBell.getFreeInfo());

		// A fetch that fails says so, and leaves play and save nothing to act on.
		App.click(wifiBell, R.id.title_btn_home);
		// Home has finished loading once the banner has its click listener again.
		App.waitFor(() -> wifiBell.findViewById(R.id.main_btn_banner).hasOnClickListeners());
		wifiBell.setFreeInfo(null);
		// Points HTTP at port 1 so that the fetch fails.
		App.reachable(false);
		App.click(wifiBell, R.id.main_btn_banner);
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("무료벨"));
		App.click(wifiBell, R.id.iv_free_setup_save);
		App.click(wifiBell, R.id.iv_free_sound_play);
		// With no bell loaded, play and save do nothing and the button keeps the play image.
		assertEquals(R.drawable.btn_play, HomeTest.drawn(wifiBell, R.id.iv_free_sound_play));
	}

	@Test
	public void previewStoppedBeforeItStartsOrFailingMidwayShowsPlayAgain() throws Exception {
		WifiBell wifiBell = App.launch();
		// The create listener only affects players created after this point, so EMULATE applies to
		// the previews below.
		App.click(wifiBell, R.id.main_btn_banner);
		// As on a device, a player asked in the wrong state reports an error, and a released one throws.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));

		// Play, then stop while another background task still holds the preview back.
		CountDownLatch busy = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this blocker holds back every AsyncTask
		// queued after it until the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		View play = wifiBell.findViewById(R.id.iv_free_sound_play);
		try {
			play.performClick();
			// Both clicks land before the preview task can run: play, then stop.
			play.performClick();
		} finally {
			// The latch is released in finally so the blocked thread is freed even if a click
			// throws.
			busy.countDown();
		}
		// Waits until the delayed task has created the player and its loading dialog is closed.
		App.waitFor(() -> wifiBell.getMp() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(wifiBell.getMp().isPlaying());
		assertEquals(R.drawable.btn_play, HomeTest.drawn(wifiBell, R.id.iv_free_sound_play));

		// The stream fails while it plays: the released player is let go, and the button shows play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
			// Schedules an error 300 ms into a 1000 ms source.
			info.scheduleErrorAtOffset(300, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return info;
		});
		App.click(wifiBell, R.id.iv_free_sound_play);
		App.waitFor(() -> wifiBell.getMp() != null && wifiBell.getMp().isPlaying());
		// Advancing one second passes the 300 ms mark, so the error fires.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(wifiBell.getMp());
		assertEquals(R.drawable.btn_play, HomeTest.drawn(wifiBell, R.id.iv_free_sound_play));
	}
}
