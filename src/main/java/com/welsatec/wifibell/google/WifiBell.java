/*
 * Main activity that drives browsing, previewing, buying and downloading of bell sounds, and keeps
 * the background WifiBellService running and bound. onCreate seeds first-run preferences, builds
 * MainView, starts the service if it is not already running, then binds to it. The bound proxy is
 * kept in static mService, and every sendMessage call goes through it. Paid items pass through a
 * confirmation dialog and then a payment web activity started for result, and onActivityResult
 * checks the return code before handing the item to BellDownloader. The bellInfo, isWifi and
 * ktInfo fields carry the current item across these dialog and activity round trips.
 */
package com.welsatec.wifibell.google;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import welsatec.wifibell.service.IWifiBellService;
import welsatec.wifibell.service.WifiBellService;

import com.welsatec.wifibell.google.act.KSPayWeb;
import com.welsatec.wifibell.google.act.KTPayWeb;
import com.welsatec.wifibell.google.data.BellInfo;
import com.welsatec.wifibell.google.data.CodeInfo;
import com.welsatec.wifibell.google.data.KTInfo;
import com.welsatec.wifibell.google.data.RingParameter;
import com.welsatec.wifibell.google.media.BellDownloader;
import com.welsatec.wifibell.google.media.BellPlayer;
import com.welsatec.wifibell.google.type.MenuType;
import com.welsatec.wifibell.google.util.BackPressClose;
import com.welsatec.wifibell.google.util.StringUtil;
import com.welsatec.wifibell.google.view.MainView;
import com.welsatec.wifibell.google.view.manager.BellManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WifiBell extends Activity {
	
    private final String TAG = "WifiBell";
    private Context context = this;
    /**
     * Static so other classes can reach the service proxy; it is null until onServiceConnected
     * runs and again after a disconnect.
     */
    public static IWifiBellService mService;
    private BellManager bellManager;
    private BellDownloader bellDownloader;
    private MediaPlayer mp;
    private BackPressClose backPress;
    
    /**
     * Item currently being bought or downloaded; buyItem, ktDownload and getOrdCode overwrite it,
     * and soundDownload and the payment result read it later.
     */
    private BellInfo bellInfo;
    private BellInfo freeInfo;
    private TelephonyManager telephony;
	private Intent intent;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, and
	 * RING_ITEM_ACTIVITY has no case there, so its results are ignored.
	 */
	private static final int BUY_ITEM_ACTIVITY = 0;
	private static final int RING_ITEM_ACTIVITY = 1;
	private static final int BELL_ITEM_ACTIVITY = 2;
	private static final int BELL_UTUBE_ACTIVITY = 3;
	
	/**
	 * Assigned in onCreate; getWifiBell, setWifiBell and the file path methods fail if called
	 * before that.
	 */
	public static SharedPreferences preferences;
	public static MenuType curMenu;
	public static MenuType subMenu;
	public static MenuType menuDepth;
	
	public ArrayList<CodeInfo> codeList = new ArrayList<CodeInfo>();
	public ArrayList<BellInfo> bellList = new ArrayList<BellInfo>();
	
	public ArrayList<KTInfo> ktList = new ArrayList<KTInfo>();
	public static boolean isPopupNotice = true;
	/**
	 * Set only by doBellItem(KTInfo, String); the BELL_ITEM_ACTIVITY result uses whatever value it
	 * last held, including after doBellItem(RingParameter).
	 */
	private KTInfo ktInfo;
	private boolean isWifi;
	
	public Bitmap bannerBitmap = null;
	
	public Bitmap getBannerBitmap() {
		return bannerBitmap;
	}

	public void setBannerBitmap(Bitmap _bannerBitmap) {
		this.bannerBitmap = _bannerBitmap;
	}

	/** Called when the activity is first created. */
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
		// Stores both setup flags and the per-network sound file paths.
		preferences = getSharedPreferences("com.welsatec.wifibell.app.ring.WifiBell", MODE_PRIVATE);
		
		// Writes NETWORK_SOUND_NONE on first run, so the NETWORK_SOUND_USEFUL default in
		// getWifiBell applies only when the key is read before this point.
		if(!preferences.contains("setWifiSound")) {
			setWifiBell(BellConstants.NETWORK_SOUND_NONE);
		}
		
		// The flag is written by createShortcut itself, so the launcher shortcut is requested only
		// once per install.
		if(!preferences.contains("isWifiShortcut")) {
			createShortcut();
		}
		
		backPress = new BackPressClose(this);
		
		curMenu = MenuType.MENU_HOME;
		menuDepth = MenuType.MENU_DEPTH_ONE;
		
		bellManager = BellManager.getInstance();
				
		new MainView(this);
		
		Intent i = new Intent(this, WifiBellService.class);
		
		// Starts the service before binding, so it keeps running after unbindService in onDestroy.
		isWifiService();
		bindService(i, sConn, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Both callbacks run on the main thread; sendMessage checks mService for null, so messages
     * sent while disconnected are silently dropped.
     */
    private ServiceConnection sConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName _compName, IBinder _b) {
			Log.v(TAG, "onServiceConnected is called");
			mService = IWifiBellService.Stub.asInterface(_b);
			// Sends message code 5 once the proxy is available; a call from onCreate itself would
			// be dropped because binding is asynchronous.
			sendMessage(5);
		}

		@Override
		public void onServiceDisconnected(ComponentName _compName) {
			Log.v(TAG, "onServiceDisconnected is called");
			mService = null;
		}
    };
	
	
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	// Unbinds and releases the player before super.onDestroy so the connection and media
    	// resources do not outlive the activity.
    	unbindService(sConn);
    	releaseMp();
    	super.onDestroy();
    }
    
    @Override
    protected void onUserLeaveHint() {
    	super.onUserLeaveHint();
    	
    	// Leaving by Home or a similar action re-arms the notice popup flag.
    	isPopupNotice = true;
    	
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	boolean result = true;
    	// The back key is always reported as handled, so on the MENU_UTUBE submenu it does nothing
    	// here; BackPressClose decides about closing otherwise.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		
    		if(WifiBell.subMenu != MenuType.MENU_UTUBE) {
	    		backPress.onBackPressed();
    		}
    	} else {
    		result = super.onKeyDown(keyCode, event);
    	}
    	
    	return result;
    }

    public void sendMessage(int what) {
    	try {
    		if(mService != null) mService.sendMessage(what);
		} catch (RemoteException e) {
			e.printStackTrace();
		}	
    }
    
	public BellInfo getFreeInfo() {
		return freeInfo;
	}

	public void setFreeInfo(BellInfo freeInfo) {
		this.freeInfo = freeInfo;
	}

	/**
	 * commit writes synchronously, so the value is stored before any later read.
	 */
	public void setWifiBell(int _type) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("setWifiSound", _type);
		editor.commit();
	}
	
	public int getWifiBell() {
		return preferences.getInt("setWifiSound", BellConstants.NETWORK_SOUND_USEFUL);
	}
	
	
	/**
	 * Returns an empty string when no path has been stored for that key.
	 */
	public String getWifiFilePath(String _interFace) {
		return preferences.getString(_interFace, "");
	}
	
	
	/**
	 * Stores the path under the Wifi or 3G key and then sends message 6 or 7 so the service can
	 * pick up the change.
	 */
	public void setWifiFilePath(String _filePath, boolean _isWifi) {
		SharedPreferences.Editor editor = preferences.edit();
		if(_isWifi) {
			editor.putString("FilePathWifi", _filePath);
			editor.commit();
			
			sendMessage(6);
		} else {
			editor.putString("FilePath3G", _filePath);
			editor.commit();
			
			sendMessage(7);
		}
	}
	
	/**
	 * Clears each slot that holds the path; when both hold it, both are cleared and two messages
	 * are sent.
	 */
	public void deleteWifiFilePath(String _filePath) {
		String filePathWifi = getWifiFilePath("FilePathWifi");
		String filePath3G = getWifiFilePath("FilePath3G");
		
		if(_filePath.equals(filePathWifi)) {
			setWifiFilePath("", true);
		}
		
		if(_filePath.equals(filePath3G)) {
			setWifiFilePath("", false);
		}
		
	}
	
    private void isWifiService() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the first 30 running services are checked; when no match is found, the service is
        // started by explicit component name.
        List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(30);
         
        for (ActivityManager.RunningServiceInfo runningTaskInfo : info) {
            
            if (runningTaskInfo.service.getClassName().equals(WifiBellService.class.getName())) {
                return;
            }
        }
        
        ComponentName cn = new ComponentName(context.getPackageName(), WifiBellService.class.getName());
    	context.startService(new Intent().setComponent(cn));
    }
    
	
    public void playSoundPreview(BellInfo _bellInfo) {
    	BellPlayer bp = new BellPlayer(context, _bellInfo);
    	bp.execute();
	}
    
    public MediaPlayer getMp() {
		return mp;
	}

	public void setMp(MediaPlayer mp) {
		this.mp = mp;
	}
	
	/**
	 * Stops the player if it is playing, releases it and nulls the field; the catch path releases
	 * and nulls it as well.
	 */
	public void releaseMp() {
		try {
			if(mp != null) {
		    	if(mp.isPlaying()) {
		    		mp.stop();
		    	}
				mp.release();
				mp = null;
			}
		} catch(Exception e) {
			mp.release();
			mp = null;
		}
    }
	
	/**
	 * Pauses the shared player only once it plays; one still preparing, or none, is left alone.
	 */
	public void pauseMp() {
		if(mp != null && mp.isPlaying()) {
			mp.pause();
		}
	}
	
	public BellManager getBellManager() {
		return bellManager;
	}
	
	public void clearData() {
		bellList.clear();
		ktList.clear();
	}
	
	
	/**
	 * Saves the item and network flag in fields because the dialog callback and the payment result
	 * read them later.
	 */
	public void buyItem(BellInfo bellInfo, boolean isWifi) {
		this.bellInfo = bellInfo;
		this.isWifi = isWifi;
		
		// Items already downloaded, or with a charge of "0", skip payment and download at once.
		if(bellInfo.isDownload() || Integer.parseInt(bellInfo.getBellCharge()) == 0) {
			soundDownload();
			
		} else {
		
			try {
				
				StringBuffer sb = new StringBuffer();
				sb.append("제목 : " + bellInfo.getBellTitle() + "\n");
				sb.append("금액 : " + bellInfo.getBellCharge() + "원\n");
				sb.append("정말로 구매하시겠습니까?");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("구매 확인").setMessage(sb.toString()).setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doBuyItem();
					}
					
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
					
				});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void doBuyItem() {
		try {
			telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			
			// Adds ten percent using integer division: a charge of 1000 gives 1000 + 100 = 1100,
			// and 1005 gives 1005 + 10050/100 = 1105.
			int charge = Integer.parseInt(bellInfo.getBellCharge()) + ((Integer.parseInt(bellInfo.getBellCharge())*10)/100);
			
			intent = new Intent(this, KSPayWeb.class);
			intent.putExtra("phoneNumber", getPhoneNumber(telephony.getLine1Number()));
			// getOrdCode also stores the order number as the item's trID, which a successful
			// result then replaces with the returned tr_id.
			intent.putExtra("orderNumber", getOrdCode());
			intent.putExtra("goodName", bellInfo.getBellTitle());
			intent.putExtra("amount", "" + charge);

			startActivityForResult(intent, BUY_ITEM_ACTIVITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void doRingItem(String _url) {
		try {
			intent = new Intent(this, KTPayWeb.class);
			intent.putExtra("url", _url);
			startActivityForResult(intent, RING_ITEM_ACTIVITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes each RingParameter field as a string extra; Subno is converted with + "".
	 */
	public void doRingItem(RingParameter _param) {
		try {
			telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			
			intent = new Intent(this, KTPayWeb.class);
			intent.putExtra("url", _param.getUrl());
			intent.putExtra("Mpid", _param.getMpid());
			intent.putExtra("Phone", _param.getPhone());
			intent.putExtra("lid", _param.getLid());
			intent.putExtra("Subno", _param.getSubno() + "");
			intent.putExtra("Encgbn", _param.getEncgbn());
			intent.putExtra("Telecom", _param.getTelecom());

			startActivityForResult(intent, RING_ITEM_ACTIVITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Remembers the item so the BELL_ITEM_ACTIVITY result can attach the returned key and download
	 * it.
	 */
	public void doBellItem(KTInfo _ktInfo, String _url) {
		try {
			this.ktInfo = _ktInfo;
			intent = new Intent(this, KTPayWeb.class);
			intent.putExtra("url", _url);
			startActivityForResult(intent, BELL_ITEM_ACTIVITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void doBellItem(RingParameter _param) {
		try {
			telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			
			intent = new Intent(this, KTPayWeb.class);
			intent.putExtra("url", _param.getUrl());
			intent.putExtra("Mpid", _param.getMpid());
			intent.putExtra("Phone", _param.getPhone());
			intent.putExtra("lid", _param.getLid());
			intent.putExtra("Subno", _param.getSubno() + "");
			intent.putExtra("Encgbn", _param.getEncgbn());
			intent.putExtra("Telecom", _param.getTelecom());

			startActivityForResult(intent, BELL_ITEM_ACTIVITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case BUY_ITEM_ACTIVITY:
			if(resultCode == RESULT_OK) {
				Log.d("BuyItemActivity", "rtnCode>>>>>>>>>>> " + data.getStringExtra("rtnCode"));
				Log.d("BuyItemActivity", "TR_ID>>>>>>>>>>> " + data.getStringExtra("tr_id"));
				// Only a return code of "O" counts as paid; any other code shows a failure toast,
				// and a non-OK result code shows nothing.
				if("O".equals(data.getStringExtra("rtnCode"))) {
					bellInfo.setTrID(data.getStringExtra("tr_id"));
					soundDownload();
				} else {
					Toast.makeText(getApplicationContext(), " 결제가 실패 되었습니다.\n 잠시후 다시 이용해 주십시요.", Toast.LENGTH_SHORT).show();
				}
			}
		break;
		case BELL_ITEM_ACTIVITY:
			if(resultCode == RESULT_OK) {
				Log.d("BuyItemActivity", "rtnCode>>>>>>>>>>> " + data.getStringExtra("rtnCode"));
				Log.d("BuyItemActivity", "key>>>>>>>>>>> " + data.getStringExtra("key"));
				if("O".equals(data.getStringExtra("rtnCode"))) {
					String ktKey = data.getStringExtra("key");
					// A paid result is still treated as failed unless a key is present, since the
					// key is needed as the download's pay key.
					if(!StringUtil.isNull(ktKey)) {
						ktInfo.getParam().setPayKey(ktKey);
						ktDownload(ktInfo);
					} else {
						Toast.makeText(getApplicationContext(), " 결제가 실패 되었습니다.\n 잠시후 다시 이용해 주십시요.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), " 결제가 실패 되었습니다.\n 잠시후 다시 이용해 주십시요.", Toast.LENGTH_SHORT).show();
				}
			}
		break;
		// Returning from request code 3 puts the screen back in portrait.
		case BELL_UTUBE_ACTIVITY:
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		break;
		default:
		}
		
	}

	private void soundDownload() {
		// Wifi-category bells use the constructor that takes the network flag and no URL; other
		// types are fetched from the bell server URL plus the item's file path.
		if(BellConstants.LIST_CATEGRORY_CODE_WIFI.equals(bellInfo.getBellType())) {
			bellDownloader = new BellDownloader(this, bellInfo, isWifi);
			bellDownloader.execute();
 		} else {
 			bellDownloader = new BellDownloader(this, bellInfo);
 			bellDownloader.execute(getString(R.string.url_bell_server) + bellInfo.getFilePath());
		}
	}
	
	public void soundDownload(BellInfo _bellInfo) {
		bellDownloader = new BellDownloader(this, _bellInfo);
		bellDownloader.execute();
	}
	
	/**
	 * Builds a new BellInfo marked with the KT category and bell type from the song data and
	 * payment parameters; this replaces the bellInfo field.
	 */
	public void ktDownload(KTInfo _ktInfo) {
		
		bellInfo = new BellInfo();
		bellInfo.setBellCategory(BellConstants.LIST_CATEGRORY_CODE_KT);
		bellInfo.setBellType(BellConstants.LIST_CATEGRORY_CODE_BELL);
		bellInfo.setBellTitle(_ktInfo.getSong());
		bellInfo.setBellSinger(_ktInfo.getSinger());
		bellInfo.setBellSelected(_ktInfo.getBellSelected());
		bellInfo.setParam(_ktInfo.getParam());
		
		soundDownload(bellInfo);
	}
	
	/**
	 * A number that does not start with "0" keeps everything from its first "1" and gets a leading
	 * "0": "+821012345678" becomes "1012345678" and then "01012345678".
	 */
	private String getPhoneNumber(String _phoneNumber) {
		String number = "";
		
		if(!_phoneNumber.startsWith("0")) {
			number = "0" + _phoneNumber.substring(_phoneNumber.indexOf("1"));
		} else {
			number = _phoneNumber;
		}
		
		return number;
	}
	
	/**
	 * Builds 20 characters drawn uniformly from 36 digits and lowercase letters using an unseeded
	 * Random.
	 */
	private String getOrdCode() {
		char[] possibleCharacters = new char[]{
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'
                                        };

		int possibleCharacterCount = possibleCharacters.length;
		int length = 20;
		Random rnd = new Random();

		StringBuffer tempIdBuf = new StringBuffer(20);
		
		for (; length > 0; length--) {
			tempIdBuf.append(possibleCharacters[rnd.nextInt(possibleCharacterCount)]);
		}

		String trID = tempIdBuf.toString();
		bellInfo.setTrID(trID);
		
		return trID;
	}
	
	/**
	 * Asks the launcher to add a home-screen shortcut that opens this activity; the "duplicate"
	 * extra set to false asks it not to add a second copy.
	 */
	private void createShortcut() {
    	Intent i = new Intent(Intent.ACTION_MAIN);
    	i.setClassName(this, this.getClass().getName());
 
    	Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_72);
 
    	Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
    	intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
    	intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
    	intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
    	intent.putExtra("duplicate", false);
    	sendBroadcast(intent);
    	
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("isWifiShortcut", 1);
		editor.commit();
	}
	
	
	/**
	 * Downloads the item stored through setFreeInfo without any payment step.
	 */
	public void freeDownload() {
		
		soundDownload(freeInfo);
	}

	
}
