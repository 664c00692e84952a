/*
 * Checks the sound WifiBellService plays when a connection comes up. connect fakes Wi-Fi or
 * mobile-only state in ConnectivityManager's shadow, sends the connectivity broadcast and counts
 * entries in App.played. raw builds the resource URI a bundled sound plays from. The tests turn
 * sound on and off with setWifiBell, sendMessage and the service broadcast, and swap the played
 * file with setWifiFilePath and deleteWifiFilePath.
 */
package com.welsatec.wifibell.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import welsatec.wifibell.service.WifiBellService;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * Connects Wi-Fi (or mobile data alone) and lets the sound play out; true when the service
	 * played something.
	 */
	static boolean connect(Context context, boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types are set on every call so a previous call's state can't linger; with wifi
		// false, Wi-Fi is DISCONNECTED and mobile is CONNECTED.
		int[] types = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE };
		for (int type : types) {
			boolean on = wifi == (type == ConnectivityManager.TYPE_WIFI);
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on));
		}
		int before = App.played.size();
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper for two seconds lets queued and delayed work run before the
		// played count is compared.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return App.played.size() > before;
	}

	static DataSource raw(Context context, int id) {
		// Bundled sounds play from android.resource URIs built from the package and resource id,
		// so comparing with this DataSource shows which raw file played.
		return DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id);
	}

	@Test
	public void connectionPlaysTheBundledSoundOfItsNetworkWhileSoundIsOn() throws Exception {
		WifiBell wifiBell = App.launch();
		wifiBell.setWifiBell(2);
		// Mode 2 alone plays nothing; the broadcast with msg "0" below is what makes connections
		// audible.
		assertFalse(connect(wifiBell, true));

		wifiBell.sendBroadcast(new Intent("net.juney.svc.WifiBellService").putExtra("msg", "0"));
		assertTrue(connect(wifiBell, true));
		// Wi-Fi plays R.raw.wifi, and mobile alone plays R.raw.wifi_3g.
		assertEquals(raw(wifiBell, R.raw.wifi), App.played.get(App.played.size() - 1));
		assertTrue(connect(wifiBell, false));
		assertEquals(raw(wifiBell, R.raw.wifi_3g), App.played.get(App.played.size() - 1));

		wifiBell.sendMessage(1);
		// Message 1 silences connections.
		assertFalse(connect(wifiBell, true));
		wifiBell.sendBroadcast(new Intent("net.juney.svc.WifiBellService").putExtra("msg", "1"));
		int before = App.played.size();
		wifiBell.sendMessage(0);
		// After the msg "1" broadcast, message 0 plays exactly one sound right away, with no
		// connection involved.
		assertEquals(before + 1, App.played.size());
	}

	@Test
	public void messagesReloadPathsAndStartTheService() throws Exception {
		WifiBell wifiBell = App.launch();
		wifiBell.setWifiBell(2);
		wifiBell.sendMessage(0);
		// A path set with true becomes the Wi-Fi sound, and deleting it falls back to the bundled
		// one.
		wifiBell.setWifiFilePath("/sdcard/WifiBell/인사.mp3", true);
		assertTrue(connect(wifiBell, true));
		assertEquals(DataSource.toDataSource("/sdcard/WifiBell/인사.mp3"), App.played.get(App.played.size() - 1));
		wifiBell.deleteWifiFilePath("/sdcard/WifiBell/인사.mp3");
		assertTrue(connect(wifiBell, true));
		assertEquals(raw(wifiBell, R.raw.wifi), App.played.get(App.played.size() - 1));

		// A chosen file that can't be read plays nothing, and later connections still sound.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/WifiBell/없음.mp3"), new IOException("no file"));
		wifiBell.setWifiFilePath("/sdcard/WifiBell/없음.mp3", true);
		assertFalse(connect(wifiBell, true));
		wifiBell.deleteWifiFilePath("/sdcard/WifiBell/없음.mp3");
		assertTrue(connect(wifiBell, true));
		// With no mode stored, the service's own default rings always.
		WifiBell.preferences.edit().remove("setWifiSound").commit();
		assertTrue(connect(wifiBell, true));

		// Clearing first makes the next started service the one started by message 8.
		shadowOf(wifiBell.getApplication()).clearStartedServices();
		wifiBell.sendMessage(8);
		assertEquals(WifiBellService.class.getName(),
				shadowOf(wifiBell.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
