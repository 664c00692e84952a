/*
 * One detail screen that works with both bell sources. Each constructor first calls init, which
 * replaces the activity's content, wires the title bar with the list's Parameter and looks up the
 * views. It then attaches play and setup listeners for its source: tone-server bells go to
 * WifiBell.buyItem, and KT bells go to WifiBell.doBellItem or doRingItem with a RingParameter
 * built from the phone.
 */
package com.welsatec.wifibell.google.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatec.wifibell.google.BellConstants;
import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.RegistButton;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.BellInfo;
import com.welsatec.wifibell.google.data.KTInfo;
import com.welsatec.wifibell.google.data.Parameter;
import com.welsatec.wifibell.google.data.RingParameter;
import com.welsatec.wifibell.google.media.BellPlayer;
import com.welsatec.wifibell.google.util.DialogUtil;
import com.welsatec.wifibell.google.util.ImageUtil;
import com.welsatec.wifibell.google.util.StringUtil;

/**
 * Detail of a bell from a list: a tone-server bell (BellInfo) or a KT bell (KTInfo). The title
 * bar's back returns to the list with the Parameter.
 */
public class BellDetailView {
	private WifiBell wifiBell;
	private ImageView ivTitleImage;
	private ImageView btnPlay;
	private ImageView btnSetup1;
	private ImageView btnSetup2;
	/**
	 * Starts false, so the first tap on play starts a preview; each tap flips it.
	 */
	private boolean isPlay = false;

	/**
	 * A Wi-Fi bell (type "100") is set as the Wi-Fi or the 3G sound; any other bell has one setup
	 * button. Both buy first when the bell is paid and not yet bought.
	 */
	public BellDetailView(Context context, Parameter param, final BellInfo bellInfo) {
		// init must run first, because it sets the layout and fills the button fields the
		// listeners below use.
		init(context, param, bellInfo.getBellTitle(), bellInfo.getBellSinger(), bellInfo.getBellCharge());

		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (setPlayButton()) {
					wifiBell.playSoundPreview(bellInfo);
				} else {
					// A second tap stops the preview by releasing the activity's player.
					wifiBell.releaseMp();
				}
			}
		});

		final boolean isWifiBell = BellConstants.LIST_CATEGRORY_CODE_WIFI.equals(bellInfo.getBellType());
		if (isWifiBell) {
			btnSetup1.setImageResource(R.drawable.btn_setup_wifi);
			btnSetup2.setImageResource(R.drawable.btn_setup_3g);
		} else {
			// A non-Wi-Fi bell hides the second button, and the first keeps the layout's own
			// image.
			btnSetup2.setVisibility(View.GONE);
		}
		btnSetup1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For a Wi-Fi bell the first button passes true, so the Wi-Fi sound is set; the
				// second button always passes false, so the 3G sound is set.
				buyItem(bellInfo, isWifiBell);
			}
		});
		btnSetup2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buyItem(bellInfo, false);
			}
		});
	}

	/**
	 * A KT bell: the bell is bought on KT's billing page and then downloaded; the ring is set on
	 * KT's ring-setting page.
	 */
	public BellDetailView(Context context, Parameter param, final KTInfo ktInfo) {
		init(context, param, ktInfo.getSong(), ktInfo.getSinger(), ktInfo.getBellprice());

		// The cover is fetched over the network on its own thread and set on the UI thread. A
		// failed fetch gives a null bitmap, which leaves the image view empty.
		new Thread() {
			public void run() {
				final Bitmap bitmap = ImageUtil.getKtImage(ktInfo.getImgurl());
				wifiBell.runOnUiThread(new Runnable() {
					public void run() {
						ivTitleImage.setImageBitmap(bitmap);
					}
				});
			}
		}.start();

		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (setPlayButton()) {
					new BellPlayer(wifiBell, ktInfo.getPrelistenurl1()).execute();
				} else {
					wifiBell.releaseMp();
				}
			}
		});

		btnSetup1.setImageResource(R.drawable.btn_setup_bell);
		btnSetup1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The billing address becomes
				// URL_KT_BELL_BILLING?Mpid=..&Phone=..&lid=..&Subno=1&Encgbn=N&Telecom=.., with
				// the mode set to KT_SELECTED_BELL.
				RingParameter ringParam = getRingParameter(ktInfo, BellConstants.KT_SELECTED_BELL, BellConstants.URL_KT_BELL_BILLING);
				ktInfo.setParam(ringParam);
				wifiBell.doBellItem(ktInfo, ringParam.getUrl() + "?" + ringParam.getQuery());
			}
		});

		btnSetup2.setImageResource(R.drawable.btn_setup_ring);
		btnSetup2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wifiBell.doRingItem(getRingParameter(ktInfo, BellConstants.KT_SELECTED_RING, BellConstants.URL_KT_RING_SETTING));
			}
		});
	}

	private void init(Context context, Parameter param, String title, String artist, String price) {
		wifiBell = (WifiBell) context;
		wifiBell.setContentView(R.layout.bell_detail_view);
		// Passing the Parameter lets the title bar's back reopen the list with its loaded pages.
		new RegistButton(wifiBell, param);

		ivTitleImage = (ImageView) wifiBell.findViewById(R.id.iv_detail_image);
		((TextView) wifiBell.findViewById(R.id.tv_detail_title)).setText("제목 : " + title);
		((TextView) wifiBell.findViewById(R.id.tv_detail_artist)).setText("아티스트 : " + artist);
		((TextView) wifiBell.findViewById(R.id.tv_detail_pay)).setText("이용요금 : " + price + "원");
		btnPlay = (ImageView) wifiBell.findViewById(R.id.iv_detail_play);
		btnSetup1 = (ImageView) wifiBell.findViewById(R.id.iv_detail_setup1);
		btnSetup2 = (ImageView) wifiBell.findViewById(R.id.iv_detail_setup2);
	}

	/**
	 * Flips the play state and its icon; true when a preview is to start.
	 */
	private boolean setPlayButton() {
		isPlay = !isPlay;
		btnPlay.setImageResource(isPlay ? R.drawable.btn_stop : R.drawable.btn_play);
		return isPlay;
	}

	private void buyItem(BellInfo bellInfo, boolean isWifi) {
		// Setup needs mounted external storage, because BellDownloader saves bells there;
		// otherwise only an alert is shown.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			wifiBell.buyItem(bellInfo, isWifi);
		} else {
			DialogUtil.showAlert(wifiBell, "설정하기", "현재 SD카드를 인식할 수 없습니다. 확인 후 다시 시도해 주세요.");
		}
	}

	private RingParameter getRingParameter(KTInfo ktInfo, int mode, String url) {
		TelephonyManager telephony = (TelephonyManager) wifiBell.getSystemService(Context.TELEPHONY_SERVICE);
		RingParameter ringParam = new RingParameter();
		ringParam.setUrl(url);
		ringParam.setMode(mode);
		ringParam.setMpid(BellConstants.WELSATEC_PAY_MP_ID);
		// The phone's own number is put in domestic form. For example, "+821012345678" becomes
		// "01012345678", and a null number becomes "".
		ringParam.setPhone(StringUtil.replacePhone(telephony.getLine1Number()));
		ringParam.setLid(ktInfo.getLid());
		// Always section 1 here.
		ringParam.setSubno(1);
		ringParam.setEncgbn("N");
		// The telecom value is derived from the SIM operator code through
		// BellConstants.getTeleCom.
		ringParam.setTelecom(BellConstants.getTeleCom(telephony.getSimOperator()));
		return ringParam;
	}
}
