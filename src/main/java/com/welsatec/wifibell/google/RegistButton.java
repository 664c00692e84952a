package com.welsatec.wifibell.google;

import android.content.Context;
import android.view.View;

import com.welsatec.wifibell.google.data.Parameter;
import com.welsatec.wifibell.google.type.MenuType;
import com.welsatec.wifibell.google.view.BellBestView;
import com.welsatec.wifibell.google.view.BellListView;
import com.welsatec.wifibell.google.view.MainView;
import com.welsatec.wifibell.google.view.SearchView;
import com.welsatec.wifibell.google.view.StoreView;

/**
 * Wires the title bar that every sub-screen layout includes; build it after setContentView. Back
 * from a detail (MENU_DEPTH_THREE) reopens the list it came from with the Parameter, so the list
 * keeps its loaded pages; back from anywhere else goes home, which clears the lists.
 */
public class RegistButton {
	private WifiBell wifiBell;
	private Parameter param;

	public RegistButton(Context context) {
		this(context, null);
	}

	public RegistButton(Context context, Parameter param) {
		this.wifiBell = (WifiBell) context;
		this.param = param;

		wifiBell.findViewById(R.id.title_btn_home).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goHome();
			}
		});

		wifiBell.findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});

		wifiBell.findViewById(R.id.title_btn_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WifiBell.curMenu = MenuType.MENU_SEARCH;
				WifiBell.menuDepth = MenuType.MENU_DEPTH_TWO;
				new SearchView(wifiBell);
			}
		});
	}

	private void goHome() {
		wifiBell.releaseMp();
		wifiBell.clearData();
		WifiBell.curMenu = MenuType.MENU_HOME;
		WifiBell.menuDepth = MenuType.MENU_DEPTH_ONE;
		new MainView(wifiBell);
	}

	private void goBack() {
		if (WifiBell.menuDepth != MenuType.MENU_DEPTH_THREE) {
			goHome();
			return;
		}
		wifiBell.releaseMp();
		WifiBell.menuDepth = MenuType.MENU_DEPTH_TWO;
		if (WifiBell.curMenu == MenuType.MENU_STORE) {
			new StoreView(wifiBell);
		} else if (WifiBell.curMenu == MenuType.MENU_SEARCH) {
			new SearchView(wifiBell, param);
		} else if (WifiBell.curMenu == MenuType.MENU_BEST) {
			new BellBestView(wifiBell, param);
		} else {
			new BellListView(wifiBell, param);
		}
	}
}
