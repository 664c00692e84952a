/*
 * Shows the category list for the current menu and opens a BellListView for a tapped category. The
 * constructor sets the layout, adds a footer in the wifi menu, attaches the adapter and click
 * handler, and finally filters wifiBell.codeList by the parent code that matches WifiBell.curMenu.
 * The click handler fills a shared Parameter with the menu type and category, where the ring menu
 * sends "C" plus a two-digit sub-code, and sets depth two.
 */
package com.welsatec.wifibell.google.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsatec.wifibell.google.BellConstants;
import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.RegistButton;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.CodeInfo;
import com.welsatec.wifibell.google.data.Parameter;
import com.welsatec.wifibell.google.type.MenuType;
import com.welsatec.wifibell.google.view.adapter.CategoryAdapter;

import java.util.ArrayList;

public class CategoryView {
	private final String TAG = "CategoryView";
	private WifiBell wifiBell;
	private ListView listView;
	private CategoryAdapter categoryAdapter;
	private ArrayList<CodeInfo> useList;
	private Parameter param;
	private View footerBar;
	private LayoutInflater mInflater;
	private TextView tvWifi;
	private TextView tv3g;
	
	public CategoryView(Context context) {
		wifiBell = (WifiBell) context;
		param = new Parameter();
		wifiBell.setContentView(R.layout.list_main_category);
		mInflater = (LayoutInflater) wifiBell.getSystemService(wifiBell.LAYOUT_INFLATER_SERVICE);
		new RegistButton(wifiBell);
		categoryAdapter = new CategoryAdapter(context, R.layout.list_view_category);
		listView = (ListView)wifiBell.findViewById(R.id.lv_category);
		// The footer is added before setAdapter, so it is counted as a row; in the wifi menu it
		// sits at position useList.size().
		addFooter();
		listView.isScrollingCacheEnabled();
		listView.setAdapter(categoryAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, 
            		int pos, long id) {
				Log.e(TAG, "Item click data= "+pos);
				// the wifi footer row is not a category
				if(WifiBell.curMenu == MenuType.MENU_WIFI) {
					// E.g. with 5 categories the footer is pos 5, which would be out of range for
					// useList.
					if(pos == useList.size()) {
						return;
					}
				}
				Log.e("Item click data=", useList.get(pos).getCode()+":::"+useList.get(pos).getName());
				WifiBell.menuDepth = MenuType.MENU_DEPTH_TWO;
				// param is one instance shared by every tap and passed to each BellListView, which
				// also changes its page number.
				param.setType(WifiBell.curMenu);
				
				if(WifiBell.curMenu == MenuType.MENU_RING) {
					param.setCategory("C");
					param.setSubCategory(getSubCategory(pos));
				}
				else {
					param.setTitle(useList.get(pos).getName());
					param.setCategory(useList.get(pos).getCode());
				}
				new BellListView(wifiBell, param);
            }			
		});
		setList();
	}
	
	private void setList() {
		useList = new ArrayList<CodeInfo>();
		CodeInfo codeInfo = null;
		
		// Menus other than these five leave useList empty, so the list shows no rows.
		if(WifiBell.curMenu == MenuType.MENU_RING) {
			for(int i=0; i<wifiBell.codeList.size(); i++) {
				codeInfo = wifiBell.codeList.get(i);
				if(BellConstants.LIST_CATEGRORY_CODE_KT.equals(codeInfo.getParent()))
					useList.add(codeInfo);
			}
		}
		else if(WifiBell.curMenu == MenuType.MENU_BELL) {
			for(int i=0; i<wifiBell.codeList.size(); i++) {
				codeInfo = wifiBell.codeList.get(i);
				if(BellConstants.LIST_CATEGRORY_CODE_BELL.equals(codeInfo.getParent()))
					useList.add(codeInfo);
			}				
		}
		else if(WifiBell.curMenu == MenuType.MENU_WIFI) { 
			for(int i=0; i<wifiBell.codeList.size(); i++) {
				codeInfo = wifiBell.codeList.get(i);
				if(BellConstants.LIST_CATEGRORY_CODE_WIFI.equals(codeInfo.getParent()))
					useList.add(codeInfo);
			}				
		}
		else if(WifiBell.curMenu == MenuType.MENU_SMS) { 
			for(int i=0; i<wifiBell.codeList.size(); i++) {
				codeInfo = wifiBell.codeList.get(i);
				if(BellConstants.LIST_CATEGRORY_CODE_SMS.equals(codeInfo.getParent()))
					useList.add(codeInfo);
			}				
		}
		else if(WifiBell.curMenu == MenuType.MENU_KAKAO) { 
			for(int i=0; i<wifiBell.codeList.size(); i++) {
				codeInfo = wifiBell.codeList.get(i);
				if(BellConstants.LIST_CATEGRORY_CODE_KAKAO.equals(codeInfo.getParent()))
					useList.add(codeInfo);
			}				
		}

		categoryAdapter.setList(useList);
		categoryAdapter.notifyDataSetChanged();
	}
	
	private String getSubCategory(int pos) {
		String subCode = "";
		if(WifiBell.curMenu == MenuType.MENU_RING) {
			// Positions map to 1-based two-digit codes: pos 0 gives "01", pos 8 gives "09", pos 9
			// gives "10".
			if(pos < 9) {
				subCode = "0" + (pos+1);
			}
			else {
				subCode = "" + (pos+1);
			}
		}
		
		return subCode;
	}
	
	private void addFooter() {
		if(WifiBell.curMenu == MenuType.MENU_WIFI) {
			footerBar = mInflater.inflate(R.layout.list_footer_view, null);
			
			// An empty string shows the fixed default text for that label instead of a file name.
			String strWifi = wifiBell.getWifiFilePath("FilePathWifi");
			String str3g = wifiBell.getWifiFilePath("FilePath3G");
			String tmpWifi = "";
			String tmp3g = "";
			
			tvWifi = (TextView)footerBar.findViewById(R.id.tv_list_main_wifi);
			tv3g = (TextView)footerBar.findViewById(R.id.tv_list_main_3g);
			Log.d(TAG, strWifi+":"+str3g);
			if(!"".equals(strWifi)) {
				// The label is the file name without directories or ".mp3", e.g.
				// "/sdcard/ring/hello.mp3" gives "hello"; replace removes every ".mp3" in the
				// name.
				tmpWifi = strWifi.substring(strWifi.lastIndexOf("/")+1);
				tmpWifi = tmpWifi.replace(".mp3", "");
				tvWifi.setText(tmpWifi);
			}
			else {
				tvWifi.setText("와이파이벨입니다");
			}
			
			if(!"".equals(str3g)) {
				tmp3g = str3g.substring(str3g.lastIndexOf("/")+1);
				tmp3g = tmp3g.replace(".mp3", "");
				tv3g.setText(tmp3g);
			}
			else {
				tv3g.setText("안녕하세요 좋은하루 되세요");
			}
			listView.addFooterView(footerBar);
		}
	}
}
