package com.welsatec.wifibell.google.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.RegistButton;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.BellInfo;
import com.welsatec.wifibell.google.net.BellService;
import com.welsatec.wifibell.google.net.IBellService;
import com.welsatec.wifibell.google.util.DialogUtil;
import com.welsatec.wifibell.google.view.custom.CustomProgress;

import java.io.IOException;

/**
 * Screen for the free bell. It shows the bell's title, artist and price, streams a preview through
 * the activity's shared MediaPlayer, and handles that player's callbacks.
 */
public class FreeView implements MediaPlayer.OnErrorListener,
							   		MediaPlayer.OnBufferingUpdateListener,
							   		MediaPlayer.OnCompletionListener,
							   		MediaPlayer.OnPreparedListener  {

	private final static 	String TAG 				= "FreeView";
	private WifiBell 		wifiBell;
	private BellService 	bellService;
	private BellInfo 		bellInfo;
	private CustomProgress 	progress;
	/**
	 * True while a preview should be playing. The click handler, a failed preparation, the polling
	 * thread's errors and the player callbacks change it, and the polling loop runs only while it
	 * is true.
	 */
	private volatile boolean isPlay 				= false;	
	private LinearLayout 	bellLayout;
	private ImageView 		ivTitleImage;
	private TextView 		tvTitle,
							tvArtist,
							tvPay;
	
	private ImageView 		btnPlay,
							btnSave;
	private SeekBar			seekBar;

	private final String   	BELL_INFO_TITLE					=	"제목 : ",  
							BELL_INFO_ARTIST				=	"아티스트 : ",  
							BELL_INFO_PAY					=	"이용요금 : ";

	private Thread			thread;
	
	/**
	 * The context must be the WifiBell activity because it is cast to it directly. This screen
	 * replaces that activity's content view.
	 */
	public FreeView(Context c, BellInfo info) {
		wifiBell = (WifiBell) c;
		
		bellInfo = info;
		
		wifiBell.setContentView(R.layout.free_view);
		new RegistButton(wifiBell);
		createControl();
		// With no info passed in, the free bell is fetched in the background, stored on the
		// activity, and shown when it arrives.
		if (bellInfo == null) {
			parsing();
		} else {
			setBellText();
		}
	}

	
	private void parsing(){
		AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				Log.i(TAG, "onPreExecute Start");
				progress = CustomProgress.show(wifiBell, "", "", true, true, null);
				bellService = IBellService.getInstance();
			}

			@Override
			protected Void doInBackground(Void... params) {
				Log.i(TAG, "doInBackground Start");
				try {
					setBellInfo(bellService.getFreeBell());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void results) {
				super.onPostExecute(results);
				Log.i(TAG, "onPostExecute Start");
				progress.dismiss();
				if (bellInfo == null) {
					DialogUtil.showAlert(wifiBell, "무료벨", "무료벨 정보를 가져오지 못했습니다. 잠시후 다시 이용해 주십시요.");
				} else {
					setBellText();
				}
			}
		};
		mTask.execute();
	}
	
	private void setBellInfo(BellInfo bellInfo) {
		this.bellInfo = bellInfo;
		wifiBell.setFreeInfo(bellInfo);
	}
	
	private void createControl() {
		bellLayout 		= (LinearLayout) 	wifiBell.findViewById(R.id.bell_free_layout);
		
		seekBar			= (SeekBar) 		wifiBell.findViewById(R.id.free_seekBar);
		ivTitleImage 	= (ImageView) 		wifiBell.findViewById(R.id.free_title_image);
		tvTitle			= (TextView) 		wifiBell.findViewById(R.id.tv_free_bell_title);
		tvArtist		= (TextView) 		wifiBell.findViewById(R.id.tv_free_bell_artist);
		tvPay			= (TextView) 		wifiBell.findViewById(R.id.tv_free_bell_pay);
		
		btnPlay			= (ImageView) 		wifiBell.findViewById(R.id.iv_free_sound_play);
		btnPlay.setScaleType(ImageView.ScaleType.FIT_XY);
		btnSave			= (ImageView) 		wifiBell.findViewById(R.id.iv_free_setup_save);
		btnSave.setScaleType(ImageView.ScaleType.FIT_XY);
		registPlayButton();
		registSetupButton();
	}
	
	
	private void setBellText() {
		tvTitle.setText(BELL_INFO_TITLE 	+ bellInfo.getBellTitle());
		tvArtist.setText(BELL_INFO_ARTIST + bellInfo.getBellSinger());
		tvPay.setText(BELL_INFO_PAY 		+ "0 원");
	}

	
	// play기능등
	private void registPlayButton() {
		// Each click either pauses the shared player or starts a new preview. The icon is switched
		// before playback starts; a player still preparing is not paused, and not started later.
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(TAG, "isPlay: " + isPlay);
				if (bellInfo == null) {
					return;
				}
				if (isPlay) {
					isPlay = false;
					setPlayButton();
					wifiBell.pauseMp();
				} else {
					isPlay = true;					
					setPlayButton();
					playPlayer();
				}
			}
		});
	}

	private void registSetupButton() {
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 이용요금이 무료이면 
				// 다운로드 받는다.
				if (bellInfo == null) {
					return;
				}
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					// A free bell is downloaded with its charge set to "0". The download needs
					// mounted external storage; otherwise an alert is shown.
					bellInfo.setBellCharge("0");
					wifiBell.freeDownload();
					// 무료는 다운만 받으면 된다.
				} else {
					DialogUtil.showAlert(wifiBell, "설정하기", "현재 SD카드를 인식할 수 없습니다. 확인 후 다시 시도해 주세요.");	
				}
				
			}
		});
	}
	
	private void setPlayButton() {
		if (isPlay) {
			btnPlay.setImageResource(R.drawable.btn_stop);
		} else {
			btnPlay.setImageResource(R.drawable.btn_play);
		}			
	}
	
	
	/**
	 * Builds a new player and prepares it off the UI thread while a progress dialog is shown, then
	 * hands playback to a worker thread.
	 */
	private void playPlayer() {
		AsyncTask<Void, Void, Void> playTask = new AsyncTask<Void, Void, Void>() {
		String soundURL = "";	
			@Override
			protected void onPreExecute() {

				try {
					progress = CustomProgress.show(wifiBell, "", "", true, true, null);
				} catch (Exception e) {
					isPlay = false;
					Log.e(TAG, "error: " + e.getMessage(), e);
					wifiBell.releaseMp();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {

				try {
	
					// The stream URL is the server base string resource followed by the bell's
					// file path.
					soundURL = wifiBell.getString(R.string.url_bell_server) + bellInfo.getFilePath();			
					Log.i(TAG, "soundURL: " + soundURL);
					setDataSource(soundURL);

					wifiBell.getMp().prepare();
					
				} catch (Exception e) {
					isPlay = false;
					e.printStackTrace();
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void results) {
				// Playback and seek-bar polling run on their own thread, so the busy loop never
				// blocks the UI thread. A preview that failed to prepare, or was paused meanwhile,
				// is not started.
				if (isPlay) {
					thread = new Thread(playRunnable);
					thread.start();
				} else {
					setPlayButton();
				}
				
		    	progress.dismiss();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		};
		
		playTask.execute();
	}

	
	Runnable playRunnable = new Runnable() {
		public void run() {
			try {
				wifiBell.getMp().start();
				seekBar.setMax(wifiBell.getMp().getDuration());
				seekBar.setProgress(wifiBell.getMp().getCurrentPosition());
				seekBar.setSecondaryProgress(wifiBell.getMp().getCurrentPosition());

				// Polls the position until isPlay turns false through pause, completion, error or
				// an IllegalStateException.
				while (isPlay) {
					progressUpdate();
				}			
			} catch (IllegalStateException e) { 	
				isPlay = false;		
				e.printStackTrace();
				Log.e(TAG, "error: " + e.getMessage(), e);	
			} catch (NullPointerException e) {
				isPlay = false;
				Log.e(TAG, "error: " + e.getMessage(), e);	
			}
		}		
	};	
	

	/**
	 * Plain paths go straight to the player. Network URLs are parsed into a Uri and opened with
	 * the activity as context. Errors are logged and thrown on, so nothing is prepared.
	 */
	private void setDataSource(String soundURL) throws IOException {
		
		try {
			playerInit();
			
			if (!URLUtil.isNetworkUrl(soundURL)) {
				wifiBell.getMp().setDataSource(soundURL);
			} else {
				Uri myUri = Uri.parse(soundURL);

				wifiBell.getMp().setDataSource(wifiBell, myUri);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IOException(ex);
		}
	}
	

	/**
	 * Any previous player is released before a new one replaces it, so only one instance is held
	 * at a time. Listeners are attached to each new instance, and audio goes to the ring stream.
	 */
	private void playerInit() {
		if (wifiBell.getMp() != null) {
			wifiBell.getMp().release();
		}
		wifiBell.setMp( new MediaPlayer() );
		
		wifiBell.getMp().setOnErrorListener(this);
		wifiBell.getMp().setOnBufferingUpdateListener(this);
		wifiBell.getMp().setOnCompletionListener(this);
		wifiBell.getMp().setOnPreparedListener(this);
		wifiBell.getMp().setAudioStreamType(AudioManager.STREAM_RING);	
	}	
	
	
	/**
	 * Called in a tight loop; the loading dialog is dismissed while it still shows. An
	 * IllegalStateException means the player has left a playable state, so polling stops and the
	 * player is stopped and reset.
	 */
	private void progressUpdate() {
		try{
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			seekBar.setProgress(wifiBell.getMp().getCurrentPosition());
		}catch (IllegalStateException e) {
			isPlay = false;

			if (wifiBell.getMp()!= null) {
				wifiBell.getMp().stop();
				wifiBell.getMp().reset();
			}
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onPrepared(MediaPlayer mp) {
	}
	
	
	/**
	 * Rewinds the seek bar and icon, then resets the player so the next click can set a new data
	 * source.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		isPlay = false;
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		setPlayButton();
		
		wifiBell.getMp().seekTo(0);
		wifiBell.getMp().stop();
		wifiBell.getMp().reset();
	}
	
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	
    /**
     * Returning true keeps the player from calling onCompletion on the player released here; the
     * icon is reset instead.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError--->   what:" + what + "    extra:" + extra);
        isPlay = false;
        setPlayButton();

        wifiBell.releaseMp();

        return true;
    } 

}
