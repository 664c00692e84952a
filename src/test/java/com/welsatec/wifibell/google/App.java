package com.welsatec.wifibell.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;
import welsatec.wifibell.service.WifiBellService;

/**
 * Starts the stub server and WifiBell as Android starts them: WifiBellService created and its own
 * binder registered for the activity's bindService. Used by the tests and by StartApp.
 */
public class App {
	private static StubServer stub;
	/** Every media source the app gave a MediaPlayer, in order. */
	public static final List<DataSource> played = new ArrayList<>();
	public static final String PHONE = "01012345678";

	public static WifiBell launch() throws Exception {
		if (stub == null) {
			stub = new StubServer(new File(System.getProperty("catalog", "stubs/catalog.txt")));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + stub.start(0));
		}
		Application app = RuntimeEnvironment.getApplication();
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("+82" + PHONE.substring(1));
		shadowOf(telephony).setSimOperator("45008");

		// As Android does: the activity's onCreate binds, the service is created, then connected.
		ServiceController<WifiBellService> service = Robolectric.buildService(WifiBellService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WifiBellService.class),
				service.get().onBind(new Intent()));
		ActivityController<WifiBell> activity = Robolectric.buildActivity(WifiBell.class).create();
		service.create();
		WifiBell wifiBell = activity.start().postCreate(null).resume().visible().get();
		waitFor(() -> wifiBell.findViewById(R.id.main_btn_banner).hasOnClickListeners());
		return wifiBell;
	}

	/** Runs the main looper, letting background work go on, until the condition holds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	public static void click(WifiBell wifiBell, int id) {
		View view = wifiBell.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static File sdcard(String name) {
		return new File(Environment.getExternalStorageDirectory(), "WifiBell/" + name);
	}
}
