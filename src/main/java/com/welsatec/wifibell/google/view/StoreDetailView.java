/*
 * Shows one store item's title, artist, price and cover image, streams a preview of one of three
 * sections, and starts a ring or bell setup for it. Playback uses the MediaPlayer held by the
 * WifiBell activity. playerInit replaces that player, an AsyncTask sets its source and prepares it
 * off the main thread, and playRunnable starts it on its own thread and polls the seek bar. The
 * volatile isPlay flag is shared by the UI handlers, the AsyncTask, the polling thread and the
 * player callbacks, and any of them can clear it to stop the loop. The section stored in ktInfo
 * drives both the preview URL and the Subno sent on setup.
 */
package com.welsatec.wifibell.google.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsatec.wifibell.google.BellConstants;
import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.RegistButton;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.KTInfo;
import com.welsatec.wifibell.google.data.RingParameter;
import com.welsatec.wifibell.google.net.BellService;
import com.welsatec.wifibell.google.net.IBellService;
import com.welsatec.wifibell.google.util.DialogUtil;
import com.welsatec.wifibell.google.util.ImageUtil;
import com.welsatec.wifibell.google.util.StringUtil;
import com.welsatec.wifibell.google.view.custom.CustomProgress;

import java.io.IOException;

/**
 * 스토어 상세화면 뷰입니다.
 *
 */
public class StoreDetailView implements MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	
	private static final String TAG = "StoreDetailView";
	
	private WifiBell wifiBell;
	
	
	private TelephonyManager telephony;
	private RingParameter ringParam;
	private BellService bellService;
	
	private ImageView ivTitleImage;
	private TextView tvTitle;
	private TextView tvArtist;
	private TextView tvPay;
	private ImageView btnPlay;
	private ImageView btnRefrain;
	private ImageView btnFront;
	private ImageView btnBack;
	private ImageView btnBell;
	private ImageView btnRing;

	private SeekBar seekBar;

	private Thread thread;
	/**
	 * Read by the polling thread and written on the main thread, hence volatile; setting it to
	 * false ends the loop in playRunnable.
	 */
	private volatile boolean isPlay = false;

	private CustomProgress customProgress;

	private KTInfo ktInfo;
	/**
	 * Records which setup button was pressed last. ktDownload branches on it, and the bell branch
	 * sends it as the mode.
	 */
	private int ktSelected = BellConstants.KT_SELECTED_BELL;
	
	private final int BELL_SELECTED_REFRAIN = 0;
	private final int BELL_SELECTED_FRONT = 1;
	private final int BELL_SELECTED_BACK = 2;
	/**
	 * Only the constructor uses this, to seed ktInfo with the refrain. Later section choices are
	 * stored in ktInfo itself.
	 */
	private int bellSelected = BELL_SELECTED_REFRAIN;
	
	private final String BELL_INFO_TITLE = "제목 : ";
	private final String BELL_INFO_ARTIST = "아티스트 : ";
	private final String BELL_INFO_PAY = "이용요금 : ";
	/**
	 * Written by BitmapThread and read in the Runnable it posts to the main thread.
	 */
	private Bitmap bitmap = null;


	/**
	 * The context must be the WifiBell activity. The item starts on the refrain section, and the
	 * price is forced to "0", so the screen shows 0원 until a setup button is pressed.
	 */
	public StoreDetailView(Context context, KTInfo ktInfo) {
		this.wifiBell = (WifiBell) context;
		this.ktInfo = ktInfo;
		ktInfo.setBellSelected(bellSelected);
		ktInfo.setBellprice("0");
		init();
	}

	/**
	 * The layout must be set before any view lookup. The image thread starts after createControl,
	 * so ivTitleImage has already been found when the thread posts its result.
	 */
	private void init() {
		bellService = IBellService.getInstance();
							
		wifiBell.setContentView(R.layout.store_detail_view);
		seekBar = (SeekBar) wifiBell.findViewById(R.id.store_detail_seekBar);

		new RegistButton(wifiBell);
		createControl();
		
		if ( ktInfo.getImgurl() != null ) {
			BitmapThread thread = new BitmapThread();
			thread.start();
		}
	}
	
	/**
	 * Fetches the cover off the main thread, then posts setImageBitmap back to the main thread,
	 * where views may be changed.
	 */
	private class BitmapThread extends Thread {
		public BitmapThread() {
		}
		public void run() {
			bitmap = ImageUtil.getKtImage(ktInfo.getImgurl());
			if ( ktInfo.getImgurl() != null ) {
				wifiBell.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ivTitleImage.setImageBitmap(bitmap);
    				}
				});
			}
		}
	}

	/**
	 * View lookups come before setBellText and the listener setup, because both use these fields.
	 */
	private void createControl() {
		
		ivTitleImage = (ImageView) wifiBell.findViewById(R.id.store_title_image);
		tvTitle = (TextView) wifiBell.findViewById(R.id.tv_store_detail_bell_title);
		tvArtist = (TextView) wifiBell.findViewById(R.id.tv_store_detail_bell_artist);
		tvPay = (TextView) wifiBell.findViewById(R.id.tv_store_detail_bell_pay);
		btnPlay = (ImageView) wifiBell.findViewById(R.id.iv_store_sound_play); 
		btnPlay.setScaleType(ImageView.ScaleType.FIT_XY);
		btnRefrain = (ImageView) wifiBell.findViewById(R.id.iv_store_sound_refrain);
		btnRefrain.setScaleType(ImageView.ScaleType.FIT_XY);
		btnFront = (ImageView) wifiBell.findViewById(R.id.iv_store_sound_front);
		btnFront.setScaleType(ImageView.ScaleType.FIT_XY);
		btnBack = (ImageView) wifiBell.findViewById(R.id.iv_store_sound_back);
		btnBack.setScaleType(ImageView.ScaleType.FIT_XY);
		btnBell = (ImageView) wifiBell.findViewById(R.id.iv_store_setup_bell);
		btnBell.setScaleType(ImageView.ScaleType.FIT_XY);
		btnRing = (ImageView) wifiBell.findViewById(R.id.iv_store_setup_ring);
		btnRing.setScaleType(ImageView.ScaleType.FIT_XY);

		setBellText();

		registSoundButton();
		registPlayButton();
		registSetupButton();
	}
	
	private void setBellText() {
		tvTitle.setText(BELL_INFO_TITLE + ktInfo.getSong());
		tvArtist.setText(BELL_INFO_ARTIST + ktInfo.getSinger());
		tvPay.setText(BELL_INFO_PAY + ktInfo.getBellprice() + "원");
	}

	private void registSoundButton() {

		btnRefrain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBellButton(BELL_SELECTED_REFRAIN);
			}
		});
		
		btnFront.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBellButton(BELL_SELECTED_FRONT);
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBellButton(BELL_SELECTED_BACK);
			}
		});
	}

	private void registPlayButton() {

		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped first. A new play always builds a fresh MediaPlayer through
				// playerInit, while stopping only pauses the current one once it has started.
				isPlay = !isPlay;
				setPlayButton();
				if (isPlay) {
					playPlayer();
				} else {
					wifiBell.pauseMp();
				}
			}
		});
	}

	private void registSetupButton() {
		btnBell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the bell path checks that external storage is mounted; the ring path calls
				// ktDownload directly.
				ktSelected = BellConstants.KT_SELECTED_BELL;
				tvPay.setText(BELL_INFO_PAY + ktInfo.getBellprice() + "원");
				
			    // SD 카드 접근 가능상태 체크
				String ext = Environment.getExternalStorageState();
				
				if ( Environment.MEDIA_MOUNTED.equals(ext) ) {
					ktDownload();
				} else {
					DialogUtil.showAlert(wifiBell, "설정하기", "현재 SD카드를 인식할 수 없습니다. 확인 후 다시 시도해 주세요.");
				}
			}
		});

		btnRing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ktSelected = BellConstants.KT_SELECTED_RING;
				tvPay.setText(BELL_INFO_PAY + ktInfo.getRingprice() + "원");
				ktDownload();
			}
		});
	}

	/**
	 * The mode indexes the preview URLs: 0 gives url1, 1 gives url2 and 2 gives url3. Playback is
	 * paused first, and clearing isPlay also ends the seek-bar loop in playRunnable.
	 */
	private void setBellButton(int mode) {
		
		// The section is stored before playback stops, so the next play fetches the new section's
		// URL.
		ktInfo.setBellSelected(mode);
		
		if (isPlay) {
			isPlay = !isPlay;
			setPlayButton();
			wifiBell.pauseMp();
		}
		// The default branch covers the refrain and any other value, so an unknown value lights
		// the refrain button.
		switch (mode) {
		case BELL_SELECTED_FRONT:
			btnRefrain.setImageResource(R.drawable.btn_listen1_off);
			btnFront.setImageResource(R.drawable.btn_listen2_on);
			btnBack.setImageResource(R.drawable.btn_listen3_off);
			break;
		case BELL_SELECTED_BACK:
			btnRefrain.setImageResource(R.drawable.btn_listen1_off);
			btnFront.setImageResource(R.drawable.btn_listen2_off);
			btnBack.setImageResource(R.drawable.btn_listen3_on);
			break;
		default:
			btnRefrain.setImageResource(R.drawable.btn_listen1_on);
			btnFront.setImageResource(R.drawable.btn_listen2_off);
			btnBack.setImageResource(R.drawable.btn_listen3_off);
			break;
		}
	}

	private void setPlayButton() {
		if (isPlay) {
			btnPlay.setImageResource(R.drawable.btn_stop);
		} else {
			btnPlay.setImageResource(R.drawable.btn_play);
		}
	}

	/**
	 * AsyncTask
	 */
	private void playPlayer() {

		// Runs in three steps across threads. onPreExecute shows the loading dialog on the main
		// thread, doInBackground picks the URL and blocks in prepare, and onPostExecute passes
		// start to a new thread. A failure in either of the first two steps clears isPlay, which
		// onPostExecute then checks.
		new AsyncTask<Void, Void, Void>() {

			// Stays empty if the stored section is not 0, 1 or 2.
			String soundURL = "";

			protected void onPreExecute() {
				try {
					customProgress = CustomProgress.show(wifiBell, "", "", true, true, null);
				} catch (Exception e) {
					isPlay = false;
					Log.e(TAG, "error: " + e.getMessage(), e);
					wifiBell.releaseMp();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {

				try {
					if (ktInfo.getBellSelected() == BELL_SELECTED_REFRAIN) {
						soundURL = ktInfo.getPrelistenurl1();
					} else if (ktInfo.getBellSelected() == BELL_SELECTED_FRONT) {
						soundURL = ktInfo.getPrelistenurl2();
					} else if (ktInfo.getBellSelected() == BELL_SELECTED_BACK) {
						soundURL = ktInfo.getPrelistenurl3();
					}

					Log.i(TAG, "soundURL: " + soundURL);

					// setDataSource replaces the player first, so prepare runs on the player that
					// playerInit has just built.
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
				// The start call and the seek-bar loop run on their own thread, so the AsyncTask
				// worker is not held for the length of the clip. A preview that failed to prepare,
				// or was stopped meanwhile, is not started.
				if (isPlay) {
					thread = new Thread(playRunnable);
					thread.start();
				} else {
					setPlayButton();
				}
				
				// By the time this runs, progressUpdate on the polling thread may already have
				// dismissed the dialog.
				customProgress.dismiss();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

		}.execute();
	}

	/**
	 * Network URLs go through Uri with the activity as context; any other string is passed as a
	 * plain path. Exceptions are printed and not rethrown, so the caller goes on to prepare.
	 */
	private void setDataSource(String path) throws IOException {
		try {
			playerInit();
			if (!URLUtil.isNetworkUrl(path)) {
				wifiBell.getMp().setDataSource(path);
			} else {
				Uri uri = Uri.parse(path);
				wifiBell.getMp().setDataSource(wifiBell, uri);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Releases any existing player before installing a new one, so the old player's resources are
	 * freed. This view registers itself for every callback, and the ring stream type is set before
	 * prepare, as MediaPlayer requires.
	 */
	private void playerInit(){
		if (wifiBell.getMp() != null) {
			wifiBell.getMp().release();
		}
		wifiBell.setMp(new MediaPlayer());
		wifiBell.getMp().setOnErrorListener(this);
		wifiBell.getMp().setOnBufferingUpdateListener(this);
		wifiBell.getMp().setOnCompletionListener(this);
		wifiBell.getMp().setOnPreparedListener(this);
		wifiBell.getMp().setAudioStreamType(AudioManager.STREAM_RING);
	}
	
	/**
	 * 음성듣기시 
	 */
	Runnable playRunnable = new Runnable() {
		
		// Runs on its own thread. It starts playback, sizes the seek bar to the clip duration,
		// then polls progressUpdate until isPlay turns false. A player in the wrong state, or no
		// player at all, ends it through the catches.
		@Override
		public void run() {
			
			try {
				wifiBell.getMp().start();
				seekBar.setMax(wifiBell.getMp().getDuration());
				seekBar.setProgress(wifiBell.getMp().getCurrentPosition());
				seekBar.setSecondaryProgress(wifiBell.getMp().getCurrentPosition());
				// The loop exits only when isPlay is cleared by the play button, a section change,
				// onCompletion, onError or a caught exception.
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
	 * seekbar 업데이트
	 */
	private void progressUpdate() {
		
		try {
			// The loading dialog is dismissed while it still shows.
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			seekBar.setProgress(wifiBell.getMp().getCurrentPosition());
		} catch (IllegalStateException e) {
			isPlay = false;
			if (wifiBell.getMp() != null) {
				wifiBell.getMp().stop();
				wifiBell.getMp().reset();
			}
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clears the flag first so the polling loop exits. It then rewinds the bar and the button
		// and resets the player to idle; the next play replaces that player anyway.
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

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError--->   what:" + what + "    extra:" + extra);
		isPlay = false;
		setPlayButton();
		wifiBell.releaseMp();
		// Returning true tells MediaPlayer the error was handled, so it does not invoke
		// onCompletion on the player released here.
		return true;
	}
	
	/**
	 * 링/벨 보관함에 저장하기
	 */
	private void ktDownload() {
		
		// Any exception here is only printed, and then no request is sent and no dialog shows.
		try {
			telephony = (TelephonyManager) wifiBell
					.getSystemService(Context.TELEPHONY_SERVICE);

			// KT_SELECTED_RING is the ring item and KT_SELECTED_BELL the bell. Subno is the chosen section
			// plus one (1 to 3).
			if (ktSelected == BellConstants.KT_SELECTED_RING) {
				/*
				 * 링
				 */
				StringBuffer sb = new StringBuffer();
				// The ring request is a URL query carrying the SIM line's phone number, the item
				// lid, the section as Subno, Encgbn=N and a telecom code from the SIM operator. It
				// is passed as one string to doRingItem.
				sb.append("http://api.ringshop.example/openapi/TB_Ring_Setting.asp");
				sb.append("?");
				sb.append("Mpid=");
				sb.append("MPID_PLACEHOLDER");
				sb.append("&");
				sb.append("Phone=");
				sb.append(StringUtil.replacePhone(telephony.getLine1Number()));
				sb.append("&");
				sb.append("lid=");
				sb.append(ktInfo.getLid());
				sb.append("&");
				sb.append("Subno=");
				sb.append(ktInfo.getBellSelected() + 1);
				sb.append("&");
				sb.append("Encgbn=N");
				sb.append("&");
				sb.append("Telecom=");
				sb.append(BellConstants.getTeleCom(telephony.getSimOperator()));

				wifiBell.doRingItem(sb.toString());
			} else {
				/*
				 * 벨
				 */
				// ring parameter 설정
				ringParam = new RingParameter();
				// The bell request carries the same fields as the ring URL plus the buy key,
				// packed in a RingParameter instead of a query string.
				ringParam.setMode(ktSelected);
				ringParam.setPhone(StringUtil.replacePhone(telephony
						.getLine1Number()));
				ringParam.setLid(ktInfo.getLid());
				ringParam.setPayKey(ktInfo.getBuyKey());
				ringParam.setSubno(ktInfo.getBellSelected() + 1);
				ringParam.setEncgbn("N");
				ringParam.setTelecom(BellConstants.getTeleCom(telephony
						.getSimOperator()));

				StringBuffer sb = new StringBuffer();
				sb.append("제목 : " + ktInfo.getSong() + "\n");
				// The dialog shows the bell price whichever section is chosen.
				sb.append("금액 : " + ktInfo.getBellprice() + "원\n");
				sb.append("재설정하시겠습니까?");

				// confirm
				// ALERT DIALOG
				AlertDialog.Builder builder = new AlertDialog.Builder(wifiBell);
				builder.setTitle("재설정 확인").setMessage(sb.toString())

				.setCancelable(false).setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The parameter is attached to ktInfo only on confirm, so
								// cancelling sends nothing.
								ktInfo.setParam(ringParam);
								wifiBell.ktDownload(ktInfo);
							}
						})

				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
