package com.welsatec.wifibell.google.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsatec.wifibell.google.BellConstants;

import java.net.URLEncoder;

/**
 * KSNET's payment page in a WebView. The extras phoneNumber, orderNumber, goodName and amount are
 * posted with the market values; when the page hands back its result address, rtnCode and tr_id
 * are returned with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class KSPayWeb extends Activity {
	/** The address a payment page goes to with its result: RESULT_URL?rtnCode=..&tr_id=.. (or &key=..). */
	public static final String RESULT_URL = "wifibell://result";

	protected WebView webView;
	protected String resultKey = "tr_id";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(RESULT_URL)) {
					return false;
				}
				Uri uri = Uri.parse(url);
				Intent data = new Intent();
				data.putExtra("rtnCode", uri.getQueryParameter("rtnCode"));
				data.putExtra(resultKey, uri.getQueryParameter(resultKey));
				setResult(RESULT_OK, data);
				finish();
				return true;
			}
		});
		setContentView(webView);
		loadPage();
	}

	protected void loadPage() {
		webView.postUrl(BellConstants.URL_KSNET_PAY, getPostData(
				"marketId", BellConstants.URL_KSNET_MARKET_ID,
				"marketPass", BellConstants.URL_KSNET_MARKET_PASS,
				"phoneNumber", getIntent().getStringExtra("phoneNumber"),
				"orderNumber", getIntent().getStringExtra("orderNumber"),
				"goodName", getIntent().getStringExtra("goodName"),
				"amount", getIntent().getStringExtra("amount")));
	}

	protected byte[] getPostData(String... pairs) {
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				sb.append(i == 0 ? "" : "&").append(pairs[i]).append("=").append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString().getBytes();
	}
}
