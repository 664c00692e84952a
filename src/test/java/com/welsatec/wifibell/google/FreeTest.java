package com.welsatec.wifibell.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FreeTest {

	@Test
	public void bannerShowsTheFreeBellWhichPreviewsAndIsSavedAndSet() throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.main_btn_banner);
		assertEquals("제목 : 오늘의 무료벨", App.text(wifiBell, R.id.tv_free_bell_title));
		assertEquals("아티스트 : 웰사텍", App.text(wifiBell, R.id.tv_free_bell_artist));
		assertEquals("이용요금 : 0 원", App.text(wifiBell, R.id.tv_free_bell_pay));

		App.click(wifiBell, R.id.iv_free_sound_play);
		App.waitFor(() -> wifiBell.getMp() != null && wifiBell.getMp().isPlaying());
		assertEquals(DataSource.toDataSource(wifiBell, Uri.parse("http://www.tone-server.example/files/bell8.mp3")),
				App.played.get(App.played.size() - 1));
		App.click(wifiBell, R.id.iv_free_sound_play);
		assertFalse(wifiBell.getMp().isPlaying());

		App.click(wifiBell, R.id.iv_free_setup_save);
		App.waitFor(() -> App.sdcard("오늘의 무료벨.mp3").exists() && ShadowToast.shownToastCount() > 0);
		assertEquals("벨소리로 설정되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(Uri.fromFile(App.sdcard("오늘의 무료벨.mp3")).toString(),
				Settings.System.getString(wifiBell.getContentResolver(), Settings.System.RINGTONE));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		App.click(wifiBell, R.id.iv_free_setup_save);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("SD카드"));
	}

	@Test
	public void freeViewFetchesTheFreeBellWhenHomeHadNone() throws Exception {
		WifiBell wifiBell = App.launch();
		wifiBell.setFreeInfo(null);
		App.click(wifiBell, R.id.main_btn_banner);
		App.waitFor(() -> App.text(wifiBell, R.id.tv_free_bell_title).equals("제목 : 오늘의 무료벨"));
		assertNotNull(wifiBell.getFreeInfo());
	}
}
