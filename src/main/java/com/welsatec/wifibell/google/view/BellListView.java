/*
 * Shows a paged bell list for the current category on the WifiBell activity. The ring, best and
 * new menus use wifiBell.ktList from getKTBellList; other menus use wifiBell.bellList, which grows
 * page by page when the "more" footer row is tapped. The first AsyncTask builds the screen on the
 * UI thread, reuses a cached list or fetches one in the background, and moreView repeats the fetch
 * for the next page. param carries the page number, page size and total count that decide whether
 * the footer shows.
 */
package com.welsatec.wifibell.google.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.RegistButton;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.BellInfo;
import com.welsatec.wifibell.google.data.Parameter;
import com.welsatec.wifibell.google.net.BellService;
import com.welsatec.wifibell.google.net.IBellService;
import com.welsatec.wifibell.google.type.MenuType;
import com.welsatec.wifibell.google.util.StringUtil;
import com.welsatec.wifibell.google.view.adapter.BellListAdapter;
import com.welsatec.wifibell.google.view.custom.CustomProgress;

import java.util.ArrayList;

public class BellListView {
	private final String TAG = "BellListView";
	private BellService bellService;
	private WifiBell wifiBell;
	private Parameter param;
	private ListView listView;
	private BellListAdapter listAdapter;
	private CustomProgress progress;
	private View footerBar;
	private LayoutInflater mInflater;
	/** The list loaded in the background, handed to the adapter on the UI thread. */
	private Object bellData = new ArrayList<Object>();

	public BellListView(Context context) {
		this.wifiBell = (WifiBell)context;
		init();
	}
	
	public BellListView(Context context, Parameter param) {
		this.wifiBell = (WifiBell)context;
		this.param = param;
		init();
	}

	private void init() {
		progress = CustomProgress.show(wifiBell, "", "", true, true, null);
		bellService = IBellService.getInstance();
		parsing();
	}

	private void parsing() {
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {
				Log.i(TAG, "onPreExecute Start");
				mInflater = (LayoutInflater) wifiBell.getSystemService(wifiBell.LAYOUT_INFLATER_SERVICE);
				wifiBell.setContentView(R.layout.list_main_bell);
				new RegistButton(wifiBell);
				listAdapter = new BellListAdapter(wifiBell, R.layout.list_image_bell);
				listView = (ListView)wifiBell.findViewById(R.id.lv_bell);
				// The footer is added before setAdapter and starts hidden; setFooterView decides
				// after loading whether it shows.
				addFooterView();
	            listView.setAdapter(listAdapter);
	            
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, 
		            		int pos, long id) {
						if(WifiBell.curMenu == MenuType.MENU_RING
								|| WifiBell.curMenu == MenuType.MENU_BEST 
								|| WifiBell.curMenu == MenuType.MENU_NEW) {
							WifiBell.menuDepth = MenuType.MENU_DEPTH_THREE;
							new BellDetailView(wifiBell, param, wifiBell.ktList.get(pos));
						}
						else {
							// a position past the current page is the "more" footer
							if((pos - ((param.getCurPage()-1) * param.getListSize())) >= param.getListSize()) {
								// E.g. curPage 2 with listSize 20: rows 0–39 hold both pages and
								// pos 40 gives 40-20=20 >= 20, so it is the footer; the page is
								// advanced before loading.
								param.setCurPage(param.getCurPage() + 1);
								moreView();
							}
							else {
								WifiBell.menuDepth = MenuType.MENU_DEPTH_THREE;
								new BellDetailView(wifiBell, param, wifiBell.bellList.get(pos));
							}
						}	
					}
		        });
			}

			@Override
			protected Void doInBackground(Void... params) {
				Log.i(TAG, "doInBackground Start");
				if(WifiBell.curMenu == MenuType.MENU_RING || 
						WifiBell.curMenu == MenuType.MENU_BEST || 
						WifiBell.curMenu == MenuType.MENU_NEW) {
					// A non-empty cached list is shown without a network call.
					if(wifiBell.ktList != null && wifiBell.ktList.size() >= 1)
						bellData = wifiBell.ktList;
					else
						setBellData();
				}
				else {
					if(wifiBell.bellList != null && wifiBell.bellList.size() >= 1)
						bellData = wifiBell.bellList;
					else
						setBellData();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void results) {
				super.onPostExecute(results);
				Log.i(TAG, "onPostExecute Start");
				listAdapter.setList(bellData);
				// With curPage 1, listSize 20 and totCount 45, 20 < 45 keeps the footer visible;
				// on page 3, 60 >= 45 hides and removes it.
				setFooterView();
				listAdapter.notifyDataSetInvalidated();
				progress.dismiss();
			}
		}.execute();
	}
	
	private void setFooterView() {
		if(param.getCurPage()*param.getListSize() < param.getTotCount()) {
			footerBar.setVisibility(View.VISIBLE);
		}
		else {
			footerBar.setVisibility(View.GONE);
			removeFooterView();
		}
	}
	
	private void addFooterView() {
		footerBar = mInflater.inflate(R.layout.footerbar, null);
		listView.addFooterView(footerBar);
		footerBar.setVisibility(View.GONE);
	}
	
	private void removeFooterView() {
		listView.removeFooterView(footerBar);
	}
	
	private void moreView() {
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {
				// Replaces the progress field, so the later dismiss closes this new dialog.
				progress = CustomProgress.show(wifiBell, "", "", true, true, null);
			}

			@Override
			protected Void doInBackground(Void... params) {
				setBellData();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void results) {
				super.onPostExecute(results);
				listAdapter.setList(bellData);
				setFooterView();
				listAdapter.notifyDataSetInvalidated();
				progress.dismiss();
			}
		}.execute();
	}
	
	private void setBellData() {
		try {
			if(WifiBell.curMenu == MenuType.MENU_RING || 
					WifiBell.curMenu == MenuType.MENU_BEST || 
					WifiBell.curMenu == MenuType.MENU_NEW) {
				// ktList is replaced with the fetched result rather than appended to.
				wifiBell.ktList = bellService.getKTBellList(param);
				bellData = wifiBell.ktList;
			}
			else {
				// If bellList is null the copy constructor throws NullPointerException, which the
				// catch below handles.
				ArrayList<BellInfo> bellList = new ArrayList<BellInfo>(wifiBell.bellList);
				// The category code picks the service call: an empty category and 300/305/312/318
				// use getBellList, 301/306/313/319 use getBestList, and any other code falls back
				// to getBellList.
				if(StringUtil.isNull(param.getCategory()) 
						|| "300".equals(param.getCategory()) 
						|| "305".equals(param.getCategory()) 
						|| "312".equals(param.getCategory())
						|| "318".equals(param.getCategory())) {
					for(BellInfo info : bellService.getBellList(param)) {
						// Results are appended to a copy of bellList, so pages accumulate there
						// while the adapter still shows the old list.
						bellList.add(info);
					}
				}
				else if("301".equals(param.getCategory()) 
						|| "306".equals(param.getCategory()) 
						|| "313".equals(param.getCategory()) 
						|| "319".equals(param.getCategory())) {
					for(BellInfo info : bellService.getBestList(param)) {
						bellList.add(info);
					}
				}
				else {
					for(BellInfo info : bellService.getBellList(param)) {
						bellList.add(info);
					}
				}
				// Assigned only after every result is added, so a failed fetch leaves bellList and
				// bellData unchanged.
				wifiBell.bellList = bellList;
				bellData = wifiBell.bellList;
			}
		} catch (Exception e) {
			// A further page that failed to load is asked for again by the next "more".
			if (param.getCurPage() > 1) {
				// E.g. a failed page 3 puts curPage back to 2, since the click handler had already
				// advanced it.
				param.setCurPage(param.getCurPage() - 1);
			}
			e.printStackTrace();
		}
	}
}
