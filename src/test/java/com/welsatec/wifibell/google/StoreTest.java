/*
 * Walks the store from its list to a KT item's detail and plays preview sections. Saving a bell
 * must download the section last played, and setting a ring must open a page for that same
 * section. play clicks the play button, waits for the activity's MediaPlayer to be playing and
 * checks the last source against the clip's URL on the bell store host.
 */
package com.welsatec.wifibell.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.welsatec.wifibell.google.data.KTInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	static void play(WifiBell wifiBell, String clip) throws Exception {
		App.click(wifiBell, R.id.iv_store_sound_play);
		App.waitFor(() -> wifiBell.getMp() != null && wifiBell.getMp().isPlaying());
		assertEquals(DataSource.toDataSource(wifiBell, Uri.parse("http://api.bellstore.co.kr/files/" + clip)),
				App.played.get(App.played.size() - 1));
	}

	@Test
	public void storeItemPlaysAndResetsTheChosenSectionWithItsBuyKey() throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.main_btn_store);
		assertEquals("너에게 가는 길", ((KTInfo) App.rows(wifiBell, R.id.lv_store, 2).getItemAtPosition(0)).getSong());
		App.clickRow(wifiBell, R.id.lv_store, 0);
		assertEquals("이용요금 : 0원", App.text(wifiBell, R.id.tv_store_detail_bell_pay));

		play(wifiBell, "bell6.mp3");
		// The back button moves to another section, so the next play must load bell8.mp3 instead
		// of bell6.mp3.
		App.click(wifiBell, R.id.iv_store_sound_back);
		play(wifiBell, "bell8.mp3");
		App.click(wifiBell, R.id.iv_store_sound_play);

		App.click(wifiBell, R.id.iv_store_setup_bell);
		// Saving asks for confirmation first; afterwards the file appears on the SD card under the
		// song name and a toast is shown.
		App.confirm();
		App.waitFor(() -> App.sdcard("너에게 가는 길.mp3").exists() && ShadowToast.shownToastCount() > 0);
		// The saved bytes must equal bell8.mp3, the section last played, not the first one.
		assertArrayEquals(Files.readAllBytes(new java.io.File("stubs/files/bell8.mp3").toPath()),
				Files.readAllBytes(App.sdcard("너에게 가는 길.mp3").toPath()));

		App.click(wifiBell, R.id.iv_store_setup_ring);
		String url = shadowOf(wifiBell).getNextStartedActivityForResult().intent.getStringExtra("url");
		// The ring page URL carries the item's lid and Subno 3, the same chosen section.
		assertTrue(url, url.contains("lid=K0005&Subno=3"));

		App.click(wifiBell, R.id.title_btn_back);
		App.rows(wifiBell, R.id.lv_store, 2);
	}
}
