/*
 * Robolectric tests for the bell detail screen, reached by launching through App and clicking a
 * menu, a category row and a bell row. They cover preview playback, saving a free bell to external
 * storage and setting it as a system sound, and the missing-storage alert. They also cover the
 * paid flows, where App.pay and App.answer drive the started payment activity and App.result hands
 * its result back. The observed outcomes are toasts and files under WifiBell/ on the shadow SD
 * card.
 */
package com.welsatec.wifibell.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.welsatec.wifibell.google.act.KSPayWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * The toast text the app shows whenever a payment result counts as failed; the leading spaces
	 * and the line break must match exactly.
	 */
	static final String PAY_FAILED = " 결제가 실패 되었습니다.\n 잠시후 다시 이용해 주십시요.";

	/** Opens the detail of row pos of the bell category in row cat of the menu's categories. */
	static WifiBell bellDetail(int menu, int categories, int cat, int bells, int pos) throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, menu);
		// Each rows call waits until the list holds the given count and its loading dialog is
		// closed, so a wrong count shows up as a timeout.
		App.rows(wifiBell, R.id.lv_category, categories);
		App.clickRow(wifiBell, R.id.lv_category, cat);
		App.rows(wifiBell, R.id.lv_bell, bells);
		App.clickRow(wifiBell, R.id.lv_bell, pos);
		return wifiBell;
	}

	static WifiBell ktDetail(int pos) throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.main_btn_new);
		App.rows(wifiBell, R.id.lv_bell, 8);
		App.clickRow(wifiBell, R.id.lv_bell, pos);
		return wifiBell;
	}

	static byte[] stubFile(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/files", name).toPath());
	}

	@Test
	public void freeSmsBellPreviewsThenBecomesTheNotificationSound() throws Exception {
		// In the SMS menu there are three categories; the first holds two bells, and the first of
		// those is free.
		WifiBell wifiBell = bellDetail(R.id.main_btn_sms, 3, 0, 2, 0);
		assertEquals("이용요금 : 0원", App.text(wifiBell, R.id.tv_detail_pay));
		App.click(wifiBell, R.id.iv_detail_play);
		// Playback starts after a background fetch, so poll until the player reports playing; the
		// last recorded source shows which file was streamed.
		App.waitFor(() -> wifiBell.getMp() != null && wifiBell.getMp().isPlaying());
		assertEquals(DataSource.toDataSource(wifiBell, Uri.parse("http://www.tone-server.example/files/bell6.mp3")),
				App.played.get(App.played.size() - 1));
		App.click(wifiBell, R.id.iv_detail_play);
		// On this screen a second click stops the preview and clears the player.
		assertNull(wifiBell.getMp());

		App.click(wifiBell, R.id.iv_detail_setup1);
		// Saving runs in the background, so wait for both the file and its toast before comparing
		// bytes.
		App.waitFor(() -> App.sdcard("문자 왔어요.mp3").exists() && ShadowToast.shownToastCount() > 0);
		assertArrayEquals(stubFile("bell6.mp3"), Files.readAllBytes(App.sdcard("문자 왔어요.mp3").toPath()));
		assertNotNull(Settings.System.getString(wifiBell.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
		assertEquals("알림음으로 설정되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setupWithoutMountedStorageShowsTheSdCardAlert() throws Exception {
		WifiBell wifiBell = bellDetail(R.id.main_btn_sms, 3, 0, 2, 0);
		// Storage is unmounted after the screen has opened, which shows that the check happens at
		// click time.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		App.click(wifiBell, R.id.iv_detail_setup1);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("SD카드"));
	}

	@Test
	public void paidBellGoesToKsnetWhoseNotPaidAnswerDownloadsNothing() throws Exception {
		// Smart menu, third category, whose only bell is paid.
		WifiBell wifiBell = bellDetail(R.id.main_btn_smart, 3, 2, 1, 0);
		App.click(wifiBell, R.id.iv_detail_setup1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("금액 : 1000원"));
		App.confirm();
		Intent started = shadowOf(wifiBell).getNextStartedActivityForResult().intent;
		// The confirm dialog shows 1000 won, but the payment starts with 1100, which is that price
		// with ten percent added.
		assertEquals("1100", started.getStringExtra("amount"));
		// App.launch set the line as +821012345678; the app passes it on in the 0-prefixed form.
		assertEquals(App.PHONE, started.getStringExtra("phoneNumber"));

		Activity page = App.pay(started, BellConstants.URL_KSNET_PAY, "phoneNumber=" + App.PHONE + "&amount=1100");
		// With the stub's own not-paid answer, the payment activity finishes itself.
		assertTrue(page.isFinishing());
		App.result(wifiBell, started, page);
		assertEquals(PAY_FAILED, ShadowToast.getTextOfLatestToast());
		// Runs one looper pass before checking that no download was saved.
		App.waitFor(() -> true);
		assertFalse(App.sdcard("그리운 마음.mp3").exists());
	}

	@Test
	public void paidResultKeepsTheTrIdAndDownloadsTheRingtone() throws Exception {
		WifiBell wifiBell = bellDetail(R.id.main_btn_smart, 3, 2, 1, 0);
		App.click(wifiBell, R.id.iv_detail_setup1);
		App.confirm();
		Intent started = shadowOf(wifiBell).getNextStartedActivityForResult().intent;
		// A hand-made success address carrying tr_id overrides the stub page's answer.
		Activity page = App.answer(App.pay(started, BellConstants.URL_KSNET_PAY, ""),
				KSPayWeb.RESULT_URL + "?rtnCode=O&tr_id=T-0001");
		assertEquals("T-0001", shadowOf(page).getResultIntent().getStringExtra("tr_id"));
		App.result(wifiBell, started, page);
		App.waitFor(() -> App.sdcard("그리운 마음.mp3").exists() && ShadowToast.shownToastCount() > 0);
		assertEquals("벨소리로 설정되었습니다.", ShadowToast.getTextOfLatestToast());
		assertNotNull(Settings.System.getString(wifiBell.getContentResolver(), Settings.System.RINGTONE));
	}

	@Test
	public void ktBellBuysOnKtBillingAndDownloadsWithThePayKeyOnly() throws Exception {
		WifiBell wifiBell = ktDetail(4);
		assertEquals("제목 : 가을 편지", App.text(wifiBell, R.id.tv_detail_title));
		App.click(wifiBell, R.id.iv_detail_play);
		App.waitFor(() -> wifiBell.getMp() != null && wifiBell.getMp().isPlaying());
		assertEquals(DataSource.toDataSource(wifiBell, Uri.parse("http://api.bellstore.co.kr/files/bell2.mp3")),
				App.played.get(App.played.size() - 1));

		App.click(wifiBell, R.id.iv_detail_setup1);
		Intent started = shadowOf(wifiBell).getNextStartedActivityForResult().intent;
		String url = started.getStringExtra("url");
		// The billing address is built from the phone in 0-prefixed form and the bell's lid and
		// Subno, in this exact order.
		assertEquals(BellConstants.URL_KT_BELL_BILLING
				+ "?Mpid=50036&Phone=01012345678&lid=K0001&Subno=1&Encgbn=N&Telecom=6", url);
		// The stub billing page's own answer counts as a failed payment.
		App.result(wifiBell, started, App.pay(started, url, null));
		assertEquals(PAY_FAILED, ShadowToast.getTextOfLatestToast());

		// Resets the toast count so the counts below start from zero.
		ShadowToast.reset();
		// A success code with an empty key is still a failed payment.
		App.result(wifiBell, started, App.answer(App.pay(started, url, null), KSPayWeb.RESULT_URL + "?rtnCode=O&key="));
		assertEquals(PAY_FAILED, ShadowToast.getTextOfLatestToast());

		App.result(wifiBell, started, App.answer(App.pay(started, url, null), KSPayWeb.RESULT_URL + "?rtnCode=O&key=BK-WRONG"));
		// Counting from the reset, the first toast came from the empty key, so a count above one
		// means the download result is shown.
		App.waitFor(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("다운로드에 실패하였습니다.\n 잠시후 다시 이용해 주십시요.", ShadowToast.getTextOfLatestToast());
		// A key that fails the download leaves no file behind.
		assertFalse(App.sdcard("가을 편지.mp3").exists());

		App.result(wifiBell, started, App.answer(App.pay(started, url, null), KSPayWeb.RESULT_URL + "?rtnCode=O&key=BK-2012-0001"));
		App.waitFor(() -> App.sdcard("가을 편지.mp3").exists() && ShadowToast.shownToastCount() > 2);
		assertArrayEquals(stubFile("bell2.mp3"), Files.readAllBytes(App.sdcard("가을 편지.mp3").toPath()));
		assertEquals("벨소리로 설정되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ktRingOpensKtRingSettingWithTheBellsValues() throws Exception {
		WifiBell wifiBell = ktDetail(4);
		// The second setup button opens the ring setting address and passes the bell's values as
		// separate extras, not in a query string.
		App.click(wifiBell, R.id.iv_detail_setup2);
		Intent started = shadowOf(wifiBell).getNextStartedActivityForResult().intent;
		assertEquals(BellConstants.URL_KT_RING_SETTING, started.getStringExtra("url"));
		assertEquals("K0001", started.getStringExtra("lid"));
		assertEquals("1", started.getStringExtra("Subno"));
		assertEquals("6", started.getStringExtra("Telecom"));
		assertEquals(App.PHONE, started.getStringExtra("Phone"));
	}
}
