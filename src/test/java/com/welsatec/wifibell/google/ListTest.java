/*
 * Drives the WifiBell activity under Robolectric through its list screens: the new and best KT
 * lists, one genre's bells, a paged bell category and the Wi-Fi bell category. Each test starts
 * from App.launch and moves only by clicking buttons and rows. It reads results from list items,
 * row views and the static WifiBell.menuDepth. The last test hands off to ServiceTest.connect to
 * check that a downloaded file set as the 3G sound is what plays.
 */
package com.welsatec.wifibell.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.welsatec.wifibell.google.data.BellInfo;
import com.welsatec.wifibell.google.data.CodeInfo;
import com.welsatec.wifibell.google.data.KTInfo;
import com.welsatec.wifibell.google.type.MenuType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

	@Test
	public void newListsKTBellsNewestFirstAndOpensTheKTDetail() throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.main_btn_new);
		// Item 0 of the eight rows must be the newest KT item; the cast to KTInfo holds only while
		// this list is filled with KT items.
		ListView list = App.rows(wifiBell, R.id.lv_bell, 8);
		assertEquals("한별의 노래", ((KTInfo) list.getItemAtPosition(0)).getSong());
		App.clickRow(wifiBell, R.id.lv_bell, 0);
		// Opening a row sets the static menu depth to three, the detail level, and the title label
		// prefixes the song with "제목 : ".
		assertEquals(MenuType.MENU_DEPTH_THREE, WifiBell.menuDepth);
		assertEquals("제목 : 한별의 노래", App.text(wifiBell, R.id.tv_detail_title));
	}

	@Test
	public void bestRanksKTBellsByDownloads() throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.main_btn_best);
		ListView list = App.rows(wifiBell, R.id.lv_bell, 8);
		// getChildAt sees only rows that already have views, so the test waits until at least four
		// exist before reading row 3.
		App.waitFor(() -> list.getChildCount() > 3);
		TextView first = list.getChildAt(0).findViewById(R.id.tv_ranking);
		TextView fourth = list.getChildAt(3).findViewById(R.id.tv_ranking);
		assertEquals("01", first.getText().toString());
		// Ranks are zero-padded to two digits; rank 1 is drawn red and rank 4 blue.
		assertEquals(Color.RED, first.getCurrentTextColor());
		assertEquals(Color.BLUE, fourth.getCurrentTextColor());
		assertEquals("달려라 청춘", App.text(list.getChildAt(0), R.id.tv_best_title));
		App.clickRow(wifiBell, R.id.lv_bell, 0);
		assertEquals("제목 : 달려라 청춘", App.text(wifiBell, R.id.tv_detail_title));
	}

	@Test
	public void ringGenreListsItsKTBells() throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.main_btn_bell);
		ListView genres = App.rows(wifiBell, R.id.lv_category, 13);
		// Position 1 is the second genre code, and clicking it narrows the bell list to that
		// genre's two KT items.
		assertEquals("댄스", ((CodeInfo) genres.getItemAtPosition(1)).getName());
		App.clickRow(wifiBell, R.id.lv_category, 1);
		ListView list = App.rows(wifiBell, R.id.lv_bell, 2);
		assertEquals("달려라 청춘", ((KTInfo) list.getItemAtPosition(0)).getSong());
		assertEquals("밤하늘 댄스", ((KTInfo) list.getItemAtPosition(1)).getSong());
	}

	@Test
	public void bellCategoryPagesWithMoreAndBackFromDetailKeepsThePages() throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.main_btn_smart);
		App.rows(wifiBell, R.id.lv_category, 3);
		App.clickRow(wifiBell, R.id.lv_category, 0);
		ListView list = App.rows(wifiBell, R.id.lv_bell, 21);
		assertEquals("오늘의 무료벨", ((BellInfo) list.getItemAtPosition(0)).getBellTitle());
		// Position 20 is the row after the first 20 bells. With the server unreachable, clicking
		// it must leave 21 rows; once reachable, the same click grows the list to 25.
		App.reachable(false);
		App.clickRow(wifiBell, R.id.lv_bell, 20);
		App.rows(wifiBell, R.id.lv_bell, 21);
		App.reachable(true);
		App.clickRow(wifiBell, R.id.lv_bell, 20);
		App.rows(wifiBell, R.id.lv_bell, 25);

		App.clickRow(wifiBell, R.id.lv_bell, 24);
		assertEquals("제목 : 클래식 벨 01", App.text(wifiBell, R.id.tv_detail_title));
		// Back from the detail returns to depth two with all 25 rows kept, not only the first
		// page.
		App.click(wifiBell, R.id.title_btn_back);
		assertEquals(25, App.rows(wifiBell, R.id.lv_bell, 25).getCount());
		assertEquals(MenuType.MENU_DEPTH_TWO, WifiBell.menuDepth);

		App.click(wifiBell, R.id.title_btn_home);
		// Going home empties the activity's bellList.
		assertTrue(wifiBell.bellList.isEmpty());
	}

	@Test
	public void wifiBellSetAs3GSoundPlaysOnAMobileConnectionAndNamesTheFooter() throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.main_btn_wifi);
		App.rows(wifiBell, R.id.lv_category, 4);
		assertEquals("와이파이벨입니다", App.text(wifiBell, R.id.tv_list_main_wifi));
		App.clickRow(wifiBell, R.id.lv_category, 0);
		App.rows(wifiBell, R.id.lv_bell, 2);
		App.clickRow(wifiBell, R.id.lv_bell, 1);
		App.click(wifiBell, R.id.iv_detail_setup2);
		// The path is filled in after the setup click returns, so the test waits for a non-empty
		// value before comparing it with the file named after the bell on the SD card.
		App.waitFor(() -> !wifiBell.getWifiFilePath("FilePath3G").isEmpty());
		String path = App.sdcard("와이파이 연결 알림.mp3").getAbsolutePath();
		assertEquals(path, wifiBell.getWifiFilePath("FilePath3G"));

		// As ServiceTest shows, mode 2 plus message 0 makes connections audible. connect(...,
		// false) brings up mobile data alone, so the 3G file must be the last thing played.
		wifiBell.setWifiBell(2);
		wifiBell.sendMessage(0);
		assertTrue(ServiceTest.connect(wifiBell, false));
		assertEquals(DataSource.toDataSource(path), App.played.get(App.played.size() - 1));

		App.click(wifiBell, R.id.title_btn_home);
		// The test waits for the home screen's Wi-Fi button to get its listener before clicking it
		// again. The footer then names the chosen file without its extension.
		App.waitFor(() -> wifiBell.findViewById(R.id.main_btn_wifi).hasOnClickListeners());
		App.click(wifiBell, R.id.main_btn_wifi);
		assertEquals("와이파이 연결 알림", App.text(wifiBell, R.id.tv_list_main_3g));
	}
}
