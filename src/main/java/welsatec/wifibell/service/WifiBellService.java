/*
 * Runs in the background and plays a short sound when the device connects to Wi-Fi or mobile data.
 * The receiver registered in onCreate records which network is up in netState and, while sound is
 * on, calls playMode, which checks the stored setting and the screen state before playSound
 * creates a player for the matching bundled or custom file. Bound clients control it through
 * sendMessage codes that switch sound, replay, reload file paths from preferences or start the
 * service. Because playSound creates a player only when none exists, at most one player exists at
 * a time.
 */
package welsatec.wifibell.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.welsatec.wifibell.google.BellConstants;
import com.welsatec.wifibell.google.R;

public class WifiBellService extends Service {
	
	private final String TAG = "WifiBellService";
	private PowerManager powerManager;
	public SharedPreferences preferences;

	private WifiBellReceiver wifiBellReceiver;

	private MediaPlayer mediaPlayer;
	private int soundType = BellConstants.NETWORK_SOUND_ALWAYS;
	private boolean sound = true;
	
	/**
	 * -1 means no network has been seen yet; playSound creates no player until the receiver sets 0
	 * or 1.
	 */
	private int netState = -1;
	private String filePathWifi = "";
	private String filePath3G = "";
	
	private final int NETWORK_MODE_WIFI = 0;
	private final int NETWORK_MODE_3G = 1;

	@Override
	public IBinder onBind(Intent intent) {
		// Both branches return the same binder, so clients get it whatever action they bind with.
		if(IWifiBellService.class.getName().equals(intent.getAction())){
			return mBinder;
		} else {
			return mBinder;
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();		
		
		preferences = getSharedPreferences("com.welsatec.wifibell.app.ring.WifiBell", Context.MODE_PRIVATE);

		// sound becomes false only when the stored setting is NETWORK_SOUND_NONE; with no stored
		// value it stays true.
		if(preferences.contains("setWifiSound")) {
			Log.v(TAG, "isWifiSound >>> " + preferences.getInt("setWifiSound", BellConstants.NETWORK_SOUND_USEFUL));	
			soundType = preferences.getInt("setWifiSound", BellConstants.NETWORK_SOUND_USEFUL);
			if(soundType == BellConstants.NETWORK_SOUND_NONE){
				sound = false;
			} else {
				sound = true;
			}
		}
		
		// If either key exists both paths are read, and a missing one becomes the empty string,
		// which selects the bundled sound.
		if(preferences.contains("FilePathWifi") || preferences.contains("FilePath3G")) {
			filePathWifi = preferences.getString("FilePathWifi", "");	
			filePath3G = preferences.getString("FilePath3G", "");
		}
		
		powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);		

		IntentFilter iFilter = new IntentFilter("net.juney.svc.WifiBellService");
		iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		wifiBellReceiver = new WifiBellReceiver();
		this.registerReceiver(wifiBellReceiver, iFilter);
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(wifiBellReceiver);		
		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
		Log.v(TAG, "onDestroy call...");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.v(TAG, "onStart call...");
	}
	
	@Override
	public boolean onUnbind(Intent intent) {		
		Log.v(TAG, "onUnbind call...");
		return super.onUnbind(intent);
	}
	
	//Welsatec Service  Binder Implements
	private final IWifiBellService.Stub mBinder = new IWifiBellService.Stub() {
		@Override
		public void sendMessage(int msg) throws RemoteException {
			// Codes 0 and 1 switch sound on (playing at once) or off (releasing any player); 5
			// replays only while sound is on; 6 and 7 reread the Wi-Fi or mobile path; 8 starts
			// the service; any other code is ignored.
			switch (msg) {
			case 0:
				setSound(true);
				break;
			case 1:
				setSound(false);
				break;
			case 5:
				if(sound) playMode();
				break;
			case 6:
				setFilePath(true);
				break;
			case 7:
				setFilePath(false);
				break;
			case 8:
				startService();
				break;
			}
		}
	};
		
	/**
	 * Starts this same service by explicit component, so it stays started after bound clients
	 * unbind.
	 */
	private void startService() {
		ComponentName cn = new ComponentName(getPackageName() ,WifiBellService.class.getName());
		startService(new Intent().setComponent(cn));
	}
	
	/**
	 * Paths are read from preferences rather than passed in, so a client must save FilePathWifi or
	 * FilePath3G before sending code 6 or 7.
	 */
	private void setFilePath(boolean isWifi) {
		if(isWifi) {
			filePathWifi = preferences.getString("FilePathWifi", "");		
		} else {
			filePath3G = preferences.getString("FilePath3G", "");
		}
	}
	
	/**
	 * Turning sound off also releases any current player, which cuts off a sound mid-play; turning
	 * it on plays at once under playMode's rules.
	 */
	public void setSound(boolean sound) {
		this.sound = sound;
		if(sound) {
			playMode();
		} else {
			try {
				if(mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	private void playMode() {
		// The setting is read from preferences on each call, not from soundType. Both reads default
		// to 1, as soundType does, so with no stored value the sound always rings.
		int soundFlag = preferences.getInt("setWifiSound", BellConstants.NETWORK_SOUND_ALWAYS);
		
		//항상울림
		if(soundFlag == BellConstants.NETWORK_SOUND_ALWAYS) {
			Log.d(TAG, "soundType >>>>>>>>> 1");
			playSound();
		}			
		//화면켜졌을때.
		if(preferences.getInt("setWifiSound", BellConstants.NETWORK_SOUND_ALWAYS) == BellConstants.NETWORK_SOUND_USEFUL && powerManager.isScreenOn()) {
			Log.d(TAG, "soundType >>>>>>>>> 2");
			playSound();
		}				
	}
	
	private void playSound() {
		
		try {
			Log.d(TAG, "playSound >>>>>>>>> " + mediaPlayer);
			// While a player exists a new request is dropped, so sounds never overlap and a
			// playing sound is not restarted.
			if(mediaPlayer != null){
				return;
			}
				
			Log.d(TAG, "playSound >>>>>>>>> " + netState);
			if(netState == NETWORK_MODE_WIFI) {
				// An empty path selects the bundled resource; otherwise the stored file is opened
				// and prepared synchronously before start.
				if( "".equals(filePathWifi)){
					mediaPlayer = MediaPlayer.create(this, R.raw.wifi);
				} else {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(filePathWifi);
					mediaPlayer.prepare();
				}
			} else if(netState == NETWORK_MODE_3G) {
				if("".equals(filePath3G)){
					mediaPlayer = MediaPlayer.create(this, R.raw.wifi_3g);
				} else {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(filePath3G);
					mediaPlayer.prepare();
				}
			}
			//Start Media
			mediaPlayer.start();		
		} catch (Exception e) {
			e.printStackTrace();
			// A player that failed to open its file never completes: let it go, so later sounds play.
			if(mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}

		// No player exists when no network is known yet or creation or opening failed
		if(mediaPlayer == null){
			return;
		}

		// When playback ends the listener releases the player held in the field and clears it, so
		// the next connection can play again.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "mediaPlayer onCompletion >>>>>>>>> "); 

				mediaPlayer.release();
				mediaPlayer = null;
			}
		});
	}
	
   class WifiBellReceiver extends BroadcastReceiver {
		@Override public void onReceive(Context context, Intent intent) {
			
			// msg "0" turns sound on; any other value or a missing extra turns it off, without
			// releasing a player as setSound does.
			if (intent.getAction().compareTo("net.juney.svc.WifiBellService") == 0) {
				Log.i(TAG, "WifiBellMsg boradcast receive !!!!");
	            String msg = intent.getStringExtra("msg");
	            Log.i(TAG, "WifiBellMsg : "+msg);
	            
	            if("0".equals(msg))
	            	sound = true;
	            else 
	            	sound = false;
			}else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.i(TAG, "NETWORK CHANGED....");	        		
	            
	            // Get connect mgr   
	            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	            // Get network
	            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	            // Wi-Fi wins when both networks are connected; if neither is, netState keeps its
	            // last value and nothing plays.
	            if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
	            	//WIFI 연결중.
	            	Log.d(TAG, "wifi Network connect success");
	            	netState = NETWORK_MODE_WIFI;
	            	if(sound) playMode();
	            } else if (mobNetInfo != null && mobNetInfo.isConnected()) {
	            	//WIFI 연결해제
	            	Log.d(TAG, "Mobile Network connect success");
	            	netState = NETWORK_MODE_3G;
	            	if(sound) playMode();
	            } else {
	            	Log.d(TAG, "Network connect fail");
	            }
			}
		}
	}
}
