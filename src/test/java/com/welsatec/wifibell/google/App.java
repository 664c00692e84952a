package com.welsatec.wifibell.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;
import welsatec.wifibell.service.WifiBellService;

/**
 * Starts the stub server and WifiBell as Android starts them: WifiBellService created and its own
 * binder registered for the activity's bindService. Used by the tests and by StartApp.
 */
public class App {
	private static StubServer stub;
	private static int port;
	/** Every media source the app gave a MediaPlayer, in order. */
	public static final List<DataSource> played = new ArrayList<>();
	public static final String PHONE = "01012345678";

	public static WifiBell launch() throws Exception {
		if (stub == null) {
			stub = new StubServer(new File(System.getProperty("catalog", "stubs/catalog.txt")));
			System.setProperty("http.proxyHost", "127.0.0.1");
			port = stub.start(0);
		}
		reachable(true);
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

	/** Points the app's HTTP at the stub server, or at a closed port so that every call fails. */
	public static void reachable(boolean up) {
		System.setProperty("http.proxyPort", up ? "" + port : "1");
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

	/** Presses the positive button of the dialog shown last. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows the list with that id shows once it has loaded n of them (footers included) and its loading dialog closed. */
	public static ListView rows(WifiBell wifiBell, int id, int n) throws InterruptedException {
		waitFor(() -> wifiBell.findViewById(id) != null && ((ListView) wifiBell.findViewById(id)).getCount() == n
				&& (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
		return wifiBell.findViewById(id);
	}

	public static void clickRow(WifiBell wifiBell, int id, int pos) {
		ListView list = wifiBell.findViewById(id);
		list.performItemClick(null, pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(WifiBell wifiBell, int id) {
		return text(wifiBell.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Does what a payment activity's WebView does: loads its page (posting the form when given)
	 * and follows it to the result address, which is handed to the activity's WebViewClient.
	 */
	public static Activity pay(Intent started, String url, String form) throws Exception {
		Activity page = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
				.asSubclass(Activity.class), started).setup().get();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			conn.setDoOutput(true);
			conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		Matcher result = Pattern.compile("wifibell://result[^'\"]*")
				.matcher(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		result.find();
		return answer(page, result.group());
	}

	/** Hands the payment activity a result address, as its page would. */
	public static Activity answer(Activity page, String resultUrl) {
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, resultUrl);
		return page;
	}

	/** Returns the payment activity's result to WifiBell, as Android does when it finishes. */
	public static void result(WifiBell wifiBell, Intent started, Activity page) {
		shadowOf(wifiBell).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static File sdcard(String name) {
		return new File(Environment.getExternalStorageDirectory(), "WifiBell/" + name);
	}
}
