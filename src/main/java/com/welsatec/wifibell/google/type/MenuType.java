/*
 * Identifiers for menus, list depths and search tabs, which the views keep in static WifiBell
 * fields and compare with ==.
 */
package com.welsatec.wifibell.google.type;

public enum MenuType {
	MENU_HOME,
	MENU_NEW,
	MENU_BEST,
	MENU_RING,
	MENU_BELL,
	MENU_WIFI,
	MENU_SMS,
	MENU_KAKAO,
	MENU_STORE,
	MENU_SETUP,
	MENU_INFO,
	MENU_EVENT,
	MENU_DETAIL,
	MENU_UTUBE,
	MENU_FREE,
	MENU_ALBUM, 
	MENU_SEARCH,
	MENU_BEST_REAL,
	MENU_BEST_WEEKLY,
	MENU_BEST_MONTHLY,
	// 메뉴의 Depth
	MENU_DEPTH_ONE,
	MENU_DEPTH_TWO,
	MENU_DEPTH_THREE,
	MENU_DEPTH_FOUR,
	SEARCH_TAB_WIFI,
	SEARCH_TAB_BELL,
	SEARCH_TAB_SMS,
	SEARCH_TAB_KAKAO
	;
}
