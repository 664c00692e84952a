/*
 * Checks what a first launch leaves behind. That covers the stored mode 3 and shortcut flag, the
 * install-shortcut broadcast and the bound service. It also covers the code list, free bell and
 * banner loaded from the stub, and mode 3's button drawn on.
 */
package com.welsatec.wifibell.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchStoresModeMakesShortcutAndLoadsHome() throws Exception {
		WifiBell wifiBell = App.launch();

		assertEquals(3, WifiBell.preferences.getInt("setWifiSound", 0));
		assertEquals(1, WifiBell.preferences.getInt("isWifiShortcut", 0));
		// The shortcut broadcast is the first one the application sends.
		Intent shortcut = shadowOf(wifiBell.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertNotNull(WifiBell.mService);
		// 29 is the number of codes the stub catalog yields.
		assertEquals(29, wifiBell.codeList.size());
		assertEquals("오늘의 무료벨", wifiBell.getFreeInfo().getBellTitle());
		assertNotNull(wifiBell.getBannerBitmap());
		ImageView set3 = wifiBell.findViewById(R.id.iv_main_set3);
		assertEquals(R.drawable.btn_set3_on, shadowOf(set3.getDrawable()).getCreatedFromResId());
	}
}
