package com.welsatec.wifibell.google.act;

/**
 * KT's billing and ring-setting pages: the extra url is loaded, with the RingParameter extras
 * (Mpid, Phone, lid, Subno, Encgbn, Telecom) posted to it when they are given. The result comes
 * back as in KSPayWeb, with key in place of tr_id.
 */
public class KTPayWeb extends KSPayWeb {

	public KTPayWeb() {
		resultKey = "key";
	}

	@Override
	protected void loadPage() {
		String url = getIntent().getStringExtra("url");
		if (getIntent().hasExtra("Mpid")) {
			webView.postUrl(url, getPostData(
					"Mpid", getIntent().getStringExtra("Mpid"),
					"Phone", getIntent().getStringExtra("Phone"),
					"lid", getIntent().getStringExtra("lid"),
					"Subno", getIntent().getStringExtra("Subno"),
					"Encgbn", getIntent().getStringExtra("Encgbn"),
					"Telecom", getIntent().getStringExtra("Telecom")));
		} else {
			webView.loadUrl(url);
		}
	}
}
