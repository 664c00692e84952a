/*
 * Shows the main menu screen. The constructor sets the layout and shows a loading dialog, then a
 * background task loads whatever the activity has not yet cached: the code list, the free bell
 * info and its banner bitmap. Only when that task ends are the buttons looked up and given
 * listeners and the dialog dismissed. Most menu buttons set the static current menu on the
 * activity and build a new view that replaces the content. The two call-block buttons change the
 * activity's sound mode, redraw both icons and send a message.
 */
package com.welsatec.wifibell.google.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welsatec.wifibell.google.BellConstants;
import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.Parameter;
import com.welsatec.wifibell.google.net.BellService;
import com.welsatec.wifibell.google.net.IBellService;
import com.welsatec.wifibell.google.type.MenuType;
import com.welsatec.wifibell.google.util.ImageUtil;
import com.welsatec.wifibell.google.view.custom.CustomDialog;
import com.welsatec.wifibell.google.view.custom.CustomProgress;

public class MainView {
	
	private final String 	TAG =  "MainView";
	private Context 		context;
	private WifiBell 		wifiBell;
	private LayoutInflater 	mInflater;
	private CustomProgress 	progress;
	
	private AsyncTask<Void, Void, Void> mTask;
	
	/**
	 * Created in onPreExecute and shared by the new and best buttons; each click overwrites its
	 * category before the parameter is passed on.
	 */
	private Parameter param;
	
	private BellService 	bellService;
	private ImageView 		btnUseInfo,	// 가격표
							btnBanner, 	// 무료벨
							btnNew,		// 신곡
							btnBest, 	// 인기
							btnBell,	// 벨
							btnSmart,	// 스마트폰
							btnWifi,	// WIFI
							btnSms, 	// 문자
							btnKakao,	// 카카오
							btnStore,	// 스토어
							btnSet2,	// 수신차단1
							btnSet3	;		// 수신차단2;

	public MainView(Context c) {
		this.context = c;
		wifiBell 	= (WifiBell) c;
		wifiBell.setContentView(R.layout.main);

		// Shown here, before the task starts, and dismissed only in onPostExecute.
		progress = CustomProgress.show(wifiBell, "", "", true, true, null); 
		parsing();
	}
	
	private void parsing(){
		mTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				Log.i(TAG, "onPreExecute Start");
				param = new Parameter();
				bellService = IBellService.getInstance();
			}

			@Override
			protected Void doInBackground(Void... params) {
				Log.i(TAG, "doInBackground Start");
				try {
					// The code list is fetched only when it is null or empty, so returning to this
					// screen reuses the one already cached on the activity.
					if (wifiBell.codeList == null || wifiBell.codeList.size() < 1)
						wifiBell.codeList = bellService.getCodeList();
					// Free info and banner are fetched together and only once. Any exception from
					// either fetch is only printed, so the menu still appears with whatever data
					// did load.
					if (wifiBell.getFreeInfo() == null) {
						wifiBell.setFreeInfo(bellService.getFreeBell());
						wifiBell.setBannerBitmap(ImageUtil.getBitmapImage(wifiBell.getFreeInfo().getBannerImage()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void results) {
				super.onPostExecute(results);
				Log.i(TAG, "onPostExecute Start");
				// Runs on the UI thread after the fetch, so the banner bitmap is already set when
				// the banner button is set up; until then no button has a listener.
				registButton();
				progress.dismiss();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		};
		mTask.execute();

	}
	
	
	// 사용 약관/ 가격표
	// 무료벨 배너	
	// 신곡/인기	
	// 벨/스마트폰/WIFI/문자/카톡/스토어	/
	// 수신차단설정(무료/유료)
	private void registButton() {

		btnUseInfo		= (ImageView) wifiBell.findViewById(R.id.main_use_info);
		btnUseInfo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				WifiBell.curMenu = MenuType.MENU_INFO;
				new UseInfoView(wifiBell);					
			}
		});
		
		btnBanner			= (ImageView) wifiBell.findViewById(R.id.main_btn_banner);
		// With no banner loaded, the layout's own image is kept.
		if (wifiBell.getBannerBitmap() != null) {
			btnBanner.setImageBitmap(wifiBell.getBannerBitmap());
		}
		btnBanner.setScaleType(ImageView.ScaleType.FIT_XY);
		btnBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiBell.curMenu = MenuType.MENU_FREE;
				// Passes the cached info, which may be null; FreeView then fetches the free bell
				// itself and stores it back on the activity.
				new FreeView(wifiBell, wifiBell.getFreeInfo());				
			}
		});
				
		btnNew				= (ImageView) wifiBell.findViewById(R.id.main_btn_new);
		btnNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiBell.curMenu = MenuType.MENU_NEW;
				// Only the new-songs and ring buttons set the menu depth here.
				WifiBell.menuDepth = MenuType.MENU_DEPTH_TWO;

				// The list view receives the shared parameter with category "A"; the best button
				// below sets "B" on the same object.
				param.setCategory("A");
				new BellListView(wifiBell,param);
								
			}
		});
				
		btnBest		=	(ImageView) wifiBell.findViewById(R.id.main_btn_best);
		btnBest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiBell.curMenu = MenuType.MENU_BEST;
				
				param.setCategory("B");
				new BellBestView(wifiBell,param);										
			}
		});
				

		btnBell = (ImageView) wifiBell.findViewById(R.id.main_btn_bell);
		btnBell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiBell.curMenu = MenuType.MENU_RING;
				WifiBell.menuDepth = MenuType.MENU_DEPTH_TWO;				
				new CategoryView(wifiBell);
			}
		});
		
		btnSmart	= (ImageView) wifiBell.findViewById(R.id.main_btn_smart);
		btnSmart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiBell.curMenu = MenuType.MENU_BELL;
				new CategoryView(wifiBell);				
			}
		});
		
		btnWifi		= (ImageView) wifiBell.findViewById(R.id.main_btn_wifi);
		btnWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiBell.curMenu = MenuType.MENU_WIFI;
				new CategoryView(wifiBell);
			}
		});
		btnSms		= (ImageView) wifiBell.findViewById(R.id.main_btn_sms);
		btnSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiBell.curMenu = MenuType.MENU_SMS;
				new CategoryView(wifiBell);
			}
		});
		
		btnKakao		= (ImageView) wifiBell.findViewById(R.id.main_btn_kakao);
		btnKakao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiBell.curMenu = MenuType.MENU_KAKAO;
				new CategoryView(wifiBell);
			}
		});
		
		btnStore	= (ImageView) wifiBell.findViewById(R.id.main_btn_store);
		btnStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiBell.curMenu = MenuType.MENU_STORE;
				new StoreView(wifiBell);					
			}
		});
		
		// 수신차단설정
		btnSet2			= (ImageView) wifiBell.findViewById(R.id.iv_main_set2);
		btnSet2.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// A click on the mode already selected does nothing. Otherwise the mode is
					// stored, both icons are redrawn, and message 0 is sent; the second button
					// sends 1 for its mode.
					if (wifiBell.getWifiBell() != BellConstants.NETWORK_SOUND_USEFUL) {
						wifiBell.setWifiBell(BellConstants.NETWORK_SOUND_USEFUL);
						//리소스화면에 그려주기
						drawWifiComponent(BellConstants.NETWORK_SOUND_USEFUL);
						//서비스 메세지 보내주기						
						wifiBell.sendMessage(0);						
					}
				}
		});
		
		btnSet3			= (ImageView) wifiBell.findViewById(R.id.iv_main_set3);
		btnSet3.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (wifiBell.getWifiBell() != BellConstants.NETWORK_SOUND_NONE) {
					wifiBell.setWifiBell(BellConstants.NETWORK_SOUND_NONE);
					//리소스화면에 그려주기
					drawWifiComponent(BellConstants.NETWORK_SOUND_NONE);
					//서비스 메시지 보내주기
					wifiBell.sendMessage(1);
				}								
			}
		});
		// Starts both icons from the stored mode, so they match the setting on every visit to this
		// screen.
		drawWifiComponent(wifiBell.getWifiBell());

	}

	
	/**
	 * Exactly one icon is on for the useful or none modes, both are off for always, and any other
	 * flag leaves the icons as they are.
	 */
	private void drawWifiComponent(int bellFlag) {
		if (bellFlag == BellConstants.NETWORK_SOUND_ALWAYS) {
			btnSet2.setImageResource(R.drawable.btn_set2_off);
			btnSet3.setImageResource(R.drawable.btn_set3_off);
		} else if (bellFlag == BellConstants.NETWORK_SOUND_USEFUL) {
			btnSet2.setImageResource(R.drawable.btn_set2_on);
			btnSet3.setImageResource(R.drawable.btn_set3_off);
		} else if (bellFlag == BellConstants.NETWORK_SOUND_NONE) {
			btnSet2.setImageResource(R.drawable.btn_set2_off);
			btnSet3.setImageResource(R.drawable.btn_set3_on);

		}		
	}

	public void mainNotice(String title, String msg) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		customBuilder
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(context.getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Clears the static notice flag when the user confirms, before the
								// dialog is closed.
								WifiBell.isPopupNotice = false;
								dialog.dismiss();
							}
						});

		customBuilder.create("JOIN").show();
	}
	

}
