/*
 * Checks helpers and single screens on their own: the phone and operator-code helpers, the
 * key/value info file, the bell service's best and list calls against the stub server, the notice
 * dialog, the ring view and the video row adapter. Tests that touch files, the service or views
 * first start a WifiBell with App.launch.
 */
package com.welsatec.wifibell.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.welsatec.wifibell.google.data.BellInfo;
import com.welsatec.wifibell.google.data.Parameter;
import com.welsatec.wifibell.google.net.IBellService;
import com.welsatec.wifibell.google.util.FileUtil;
import com.welsatec.wifibell.google.util.StringUtil;
import com.welsatec.wifibell.google.view.MainView;
import com.welsatec.wifibell.google.view.RingView;
import com.welsatec.wifibell.google.view.adapter.UtubeListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {

	@Test
	public void replacePhoneGivesTheDomesticNumber() {
		// An international +82 prefix becomes a leading 0, and a domestic number comes back
		// unchanged. Null yields the empty string rather than an exception.
		assertEquals("01012345678", StringUtil.replacePhone("+821012345678"));
		assertEquals("01012345678", StringUtil.replacePhone("01012345678"));
		assertEquals("", StringUtil.replacePhone(null));
	}

	@Test
	public void operatorCodesMapToCarrierAndTelecom() {
		// These pin the mapping from operator codes to a carrier name and to one-character telecom
		// codes; the code starting 310 gives "0".
		assertEquals("KT", BellConstants.getOperator("45008"));
		assertEquals("6", BellConstants.getTeleCom("45004"));
		assertEquals("1", BellConstants.getTeleCom("45005"));
		assertEquals("9", BellConstants.getTeleCom("45006"));
		assertEquals("0", BellConstants.getTeleCom("31026"));
	}

	@Test
	public void fileInfoKeepsKeyValueLinesAndDirectoriesAreMade() throws Exception {
		WifiBell wifiBell = App.launch();
		// No info file exists yet, so reading gives null rather than an empty map.
		assertNull(FileUtil.readFileInfo(wifiBell));
		// Only lines with a key and a non-empty value survive. "b|2|x" keeps its first two fields,
		// while "c" has no separator and "d|" has an empty value, so both are dropped.
		assertTrue(FileUtil.writeFileInfo(wifiBell, "a|1\nb|2|x\nc\nd|\n"));
		assertEquals(Map.of("a", "1", "b", "2"), FileUtil.readFileInfo(wifiBell));
		File dir = new File(wifiBell.getCacheDir(), "x/y");
		// isDirectory creates the missing parents, so the nested x/y directory exists afterwards.
		assertTrue(FileUtil.isDirectory(dir.getPath()));
		assertTrue(dir.isDirectory());
	}

	@Test
	public void bestIsItsTypeMostDownloadedFirstAndAnUnknownCategoryFails() throws Exception {
		App.launch();
		Parameter param = new Parameter();
		param.setCategory("306");
		List<BellInfo> best = IBellService.getInstance().getBestList(param);
		// For "best", the stub counts every bell whose category shares 306's parent type (26 here)
		// and orders them by downloads, most first.
		assertEquals(26, param.getTotCount());
		assertEquals("그리운 마음", best.get(0).getBellTitle());
		assertEquals("오늘의 무료벨", best.get(1).getBellTitle());
		param.setCategory("999");
		try {
			// Category 999 is not in the code list, so the stub answers 404 and the service
			// surfaces that status inside an IOException.
			IBellService.getInstance().getBellList(param);
			fail();
		} catch (java.io.IOException e) {
			assertTrue(e.getMessage().contains("404"));
		}
	}

	@Test
	public void noticeRingViewAndVideoRowsWorkWhenCalled() throws Exception {
		WifiBell wifiBell = App.launch();
		new MainView(wifiBell).mainNotice("공지", "새 벨소리가 나왔습니다.");
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("새 벨소리가 나왔습니다.", App.text(notice.getWindow().getDecorView(), R.id.tv_dialog_message));
		// The positive button both clears the static popup flag and dismisses the dialog.
		notice.findViewById(R.id.btn_dialog_positive).performClick();
		assertFalse(WifiBell.isPopupNotice);
		assertFalse(notice.isShowing());

		// Building a RingView must not throw; nothing else about it is checked.
		new RingView(wifiBell);
		UtubeListAdapter adapter = new UtubeListAdapter(wifiBell, R.layout.list_view_utube);
		adapter.setList(new ArrayList<>(List.of(Map.of("title", "벨소리 만들기", "artist", "웰사텍", "id", "v1"))));
		// A null convertView makes the adapter inflate a fresh row, and its title comes from the
		// map's "title" key.
		View row = adapter.getView(0, null, new FrameLayout(wifiBell));
		assertEquals("벨소리 만들기", App.text(row, R.id.tv_utube_title));
	}
}
