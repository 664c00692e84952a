/*
 * Robolectric tests of the home screen and the title bar. They cover the two sound-mode buttons,
 * the terms screen, the home, back and search buttons with the menu state they leave in WifiBell's
 * static fields, and the double-press back key that finishes the activity. drawn() reports which
 * drawable resource an ImageView was created from, and the other test classes reuse it.
 */
package com.welsatec.wifibell.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatec.wifibell.google.type.MenuType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	static int drawn(WifiBell wifiBell, int id) {
		return shadowOf(((ImageView) wifiBell.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void soundModeTogglesStoreRedrawAndTellTheService() throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.iv_main_set2);
		// Mode 2 is stored and its button drawn on with the other off; ServiceTest.connect returns
		// true in this mode and false in mode 3.
		assertEquals(2, wifiBell.getWifiBell());
		assertEquals(R.drawable.btn_set2_on, drawn(wifiBell, R.id.iv_main_set2));
		assertEquals(R.drawable.btn_set3_off, drawn(wifiBell, R.id.iv_main_set3));
		assertTrue(ServiceTest.connect(wifiBell, true));

		App.click(wifiBell, R.id.iv_main_set3);
		assertEquals(3, wifiBell.getWifiBell());
		assertEquals(R.drawable.btn_set3_on, drawn(wifiBell, R.id.iv_main_set3));
		assertFalse(ServiceTest.connect(wifiBell, true));
	}

	@Test
	public void useInfoShowsTheTermsAndPriceRules() throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.main_use_info);
		assertEquals(MenuType.MENU_INFO, WifiBell.curMenu);
		// Only the string resource is checked for the ten percent VAT line, not the view on
		// screen.
		assertTrue(wifiBell.getString(R.string.use_info).contains("부가세 10%"));
		assertNotNull(wifiBell.findViewById(R.id.title_btn_home));
	}

	@Test
	public void titleBarGoesHomeBackAndToSearch() throws Exception {
		WifiBell wifiBell = App.launch();
		App.click(wifiBell, R.id.main_btn_new);
		// Waits until the new list has loaded, so the later emptiness check shows that going back
		// cleared it.
		App.waitFor(() -> wifiBell.ktList.size() > 0);
		App.click(wifiBell, R.id.title_btn_search);
		assertEquals(MenuType.MENU_SEARCH, WifiBell.curMenu);
		assertNotNull(wifiBell.findViewById(R.id.searchlist));

		App.click(wifiBell, R.id.title_btn_back);
		App.waitFor(() -> wifiBell.findViewById(R.id.main_btn_banner) != null
				&& wifiBell.findViewById(R.id.main_btn_banner).hasOnClickListeners());
		assertEquals(MenuType.MENU_HOME, WifiBell.curMenu);
		// Going back from search returns to home at depth one, not to the list.
		assertEquals(MenuType.MENU_DEPTH_ONE, WifiBell.menuDepth);
		assertTrue(wifiBell.ktList.isEmpty());
	}

	@Test
	public void backKeyClosesOnASecondPressWithinTwoSeconds() throws Exception {
		WifiBell wifiBell = App.launch();
		wifiBell.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		// 2100 ms is past the two-second window, so this press counts as a first press again.
		ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
		wifiBell.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(wifiBell.isFinishing());
		// 1000 ms is inside the window, so this third press finishes the activity.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		wifiBell.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(wifiBell.isFinishing());
	}
}
