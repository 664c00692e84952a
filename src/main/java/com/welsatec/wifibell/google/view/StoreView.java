/*
 * Shows the list of bells bought on this phone's line. The constructor swaps WifiBell's content
 * view, hooks the list to a StoreRingAdapter, and then starts parsing(), which fetches the history
 * off the main thread. ktList is shared by that background fetch, the adapter update and the row
 * click, which indexes it by the clicked position. The context passed in must be the WifiBell
 * activity, or the cast throws.
 */
package com.welsatec.wifibell.google.view;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.RegistButton;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.KTInfo;
import com.welsatec.wifibell.google.type.MenuType;
import com.welsatec.wifibell.google.util.StringUtil;
import com.welsatec.wifibell.google.view.adapter.StoreRingAdapter;
import com.welsatec.wifibell.google.view.custom.CustomProgress;
import com.welsatec.wifibell.google.net.IBellService;

import java.util.ArrayList;

/**
 * 보관함: the KT items this phone has bought. A row opens StoreDetailView with that item.
 */
public class StoreView {
	private WifiBell wifiBell;
	private ListView listView;
	private StoreRingAdapter listAdapter;
	private CustomProgress progress;
	private ArrayList<KTInfo> ktList;

	public StoreView(Context context) {
		wifiBell = (WifiBell) context;
		wifiBell.setContentView(R.layout.store_view);
		new RegistButton(wifiBell);
		listAdapter = new StoreRingAdapter(wifiBell, R.layout.list_view_bell);
		listView = (ListView) wifiBell.findViewById(R.id.lv_store);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				WifiBell.menuDepth = MenuType.MENU_DEPTH_THREE;
				new StoreDetailView(wifiBell, ktList.get(pos));
			}
		});
		parsing();
	}

	private void parsing() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				// Runs on the main thread before the fetch starts, so progress is set before
				// onPostExecute dismisses it.
				progress = CustomProgress.show(wifiBell, "", "", true, true, null);
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					TelephonyManager telephony = (TelephonyManager) wifiBell.getSystemService(Context.TELEPHONY_SERVICE);
					// StringUtil.replacePhone normalises the line number before the history
					// lookup.
					ktList = IBellService.getInstance().getKTBellHistory(StringUtil.replacePhone(telephony.getLine1Number()));
				} catch (Exception e) {
					// On any failure ktList keeps its earlier value, which is null on a first
					// load, and that value is what the adapter receives.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void results) {
				listAdapter.setList(ktList);
				listAdapter.notifyDataSetChanged();
				progress.dismiss();
			}
		}.execute();
	}
}
