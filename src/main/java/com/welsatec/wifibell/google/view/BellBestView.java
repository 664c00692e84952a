/*
 * Shows the best-ring list screen on the WifiBell activity. The constructor shows a progress
 * dialog and sets the layout, then an AsyncTask attaches the adapter and click handler on the UI
 * thread. In the background it loads wifiBell.ktList from the bell service only when that list is
 * empty, and afterwards hands the list to the adapter and dismisses the progress. Tapping a row
 * opens BellDetailView for that ktList entry at depth three.
 */
package com.welsatec.wifibell.google.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.RegistButton;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.Parameter;
import com.welsatec.wifibell.google.net.BellService;
import com.welsatec.wifibell.google.net.IBellService;
import com.welsatec.wifibell.google.type.MenuType;
import com.welsatec.wifibell.google.view.adapter.BellBestAdapter;
import com.welsatec.wifibell.google.view.custom.CustomProgress;

public class BellBestView {
	private final String TAG = "BellBestView";
	private BellService bellService;
	private WifiBell wifiBell;
	private Parameter param;
	private ListView listView;
	private BellBestAdapter listAdapter;
	private CustomProgress progress;
	
	private TabHost mTabHost = null;

	public BellBestView(Context context) {
		// The context must be the WifiBell activity; any other Context throws ClassCastException.
		this.wifiBell = (WifiBell)context;
		init();
	}
	
	public BellBestView(Context context, Parameter param) {
		this.wifiBell = (WifiBell)context;
		this.param = param;
		init();
	}

	private void init() {
		progress = CustomProgress.show(wifiBell, "", "", true, true, null);
		bellService = IBellService.getInstance();
		// The layout must be set before parsing, because onPreExecute runs inside execute() and
		// looks up R.id.lv_bell right away.
		wifiBell.setContentView(R.layout.list_main_bell);
		parsing();
	}	

	private void parsing() {
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {
				Log.i(TAG, "onPreExecute Start");
				new RegistButton(wifiBell);
				listAdapter = new BellBestAdapter(wifiBell, R.layout.list_best_bell);
				listView = (ListView)wifiBell.findViewById(R.id.lv_bell);
	            listView.setAdapter(listAdapter);
	            
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, 
		            		int pos, long id) {
						WifiBell.menuDepth = MenuType.MENU_DEPTH_THREE;
						// param is null when the one-argument constructor was used, and it is
						// passed on as is.
						new BellDetailView(wifiBell, param, wifiBell.ktList.get(pos));
					}
		        });
			}

			@Override
			protected Void doInBackground(Void... params) {
				Log.i(TAG, "doInBackground Start");
				// Runs off the UI thread; it only loads the list, which onPostExecute hands to the
				// adapter.
				if(wifiBell.ktList == null || wifiBell.ktList.size() < 1)
					setBellData();
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void results) {
				super.onPostExecute(results);
				Log.i(TAG, "onPostExecute Start");
				listAdapter.setList(wifiBell.ktList);
				listAdapter.notifyDataSetInvalidated();
				progress.dismiss();
			}
		}.execute();
	}
	
	private void setBellData() {
		try {
			// On failure ktList keeps its previous value, which may be null; onPostExecute still
			// passes it to the adapter and dismisses the progress.
			wifiBell.ktList = bellService.getKTBellList(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
}
