package com.welsatec.wifibell.google;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts WifiBell as Android starts it, against the stub server, and prints what the home screen
 * shows. Run: mvn -q test -Dtest=StartApp -Dcatalog=stubs/catalog.txt (README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		WifiBell wifiBell = App.launch();
		ImageView set2 = wifiBell.findViewById(R.id.iv_main_set2);
		ImageView set3 = wifiBell.findViewById(R.id.iv_main_set3);
		System.out.println("WifiBell home screen");
		System.out.println("  free bell:           " + wifiBell.getFreeInfo().getBellTitle());
		System.out.println("  banner image loaded: " + (wifiBell.getBannerBitmap() != null));
		System.out.println("  codes loaded:        " + wifiBell.codeList.size());
		System.out.println("  sound mode lit:      "
				+ (shadowOf(set2.getDrawable()).getCreatedFromResId() == R.drawable.btn_set2_on ? "2 (화면 켜짐 시 울림)"
				: shadowOf(set3.getDrawable()).getCreatedFromResId() == R.drawable.btn_set3_on ? "3 (울림 없음)" : "none"));
	}
}
