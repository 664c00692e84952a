/*
 * Holds the shared constants for the ring-tone app: identifiers, category codes, server page
 * addresses built by appending query strings to one base address, payment and video-service
 * addresses, a second server's API addresses, and the stored values for the network-sound setting.
 * The only logic is in getOperator, which maps a network code string to a carrier label, and
 * getTeleCom, which turns that label into a one-character code. Both methods are static and keep
 * no state.
 */
package com.welsatec.wifibell.google;

public class BellConstants {

	public static final String WELSATEC_MP_ID = "50006";
	public static final String WELSATEC_PAY_MP_ID = "50036";				// 유료
	
	public static final String WIFIBELL_APPLICATION_NAME = "와이파이벨";		// 앱 이름
	public static final String WIFIBELL_APPLICATION_ID = "YOUR_APPLICATION_ID";		// 앱 ID
	public static final String WIFIBELL_CONTENT_ID = "51200008448261";		// 컨텐츠ID
	/**
	 * Written out in full rather than built from BELL_SERVER_URL, so changing BELL_SERVER_URL
	 * leaves this address as it is.
	 */
	public static final String URL_CODE = "http://www.tone-server.example/tone/app.html?method=code";
	
	public static final String BELL_TYPE_WIFI = "90";						// 벨소리
	public static final String BELL_TYPE_MUSIC = "91";						// 음악
	
	public static final String BELL_CATEGRORY_CODE_PACKAGE = "322";			// 앱패키지 카테고리 코드
	/**
	 * The list category codes run from "100" to "108"; four of them are appended as the type
	 * parameter of the URL_LIST_* addresses below.
	 */
	public static final String LIST_CATEGRORY_CODE_WIFI = "100";			// 와이파이벨 카테고리코드
	public static final String LIST_CATEGRORY_CODE_BELL = "101";			// 벨소리 카테고리코드
	public static final String LIST_CATEGRORY_CODE_SMS = "102";				// 문자알림 카테고리코드
	public static final String LIST_CATEGRORY_CODE_KAKAO = "103";			// 카카오톡 카테고리코드
	public static final String LIST_CATEGRORY_CODE_PACKAGE = "104";			// 'PACKAGE' 카테고리코드
	public static final String LIST_CATEGRORY_CODE_ALRAM = "105";			// 알람 카테고리코드
	public static final String LIST_CATEGRORY_CODE_MUSIC = "106";			// 음악 카테고리코드
	public static final String LIST_CATEGRORY_CODE_EVENT = "107";			// 이벤트 카테고리코드
	public static final String LIST_CATEGRORY_CODE_KT = "108";				// 케이티 카테고리코드
	
	public static final String BELL_SERVER_URL = "http://www.tone-server.example";	// 벨서버 URL
	/**
	 * Every address from here to the payment page is BELL_SERVER_URL plus a path, so moving that
	 * server needs only BELL_SERVER_URL changed.
	 */
	public static final String URL_BELL_DOWNLOAD 	= BELL_SERVER_URL + "/tone/app.html";
	public static final String URL_MAIN 			= BELL_SERVER_URL + "/tone/app.html?method=main";
	public static final String URL_LIST 			= BELL_SERVER_URL + "/tone/app.html?method=list";
	/**
	 * Example: with "100" this address ends in method=list&type=100.
	 */
	public static final String URL_LIST_WIFI 		= BELL_SERVER_URL + "/tone/app.html?method=list&type=" + LIST_CATEGRORY_CODE_WIFI;
	public static final String URL_LIST_BELL 		= BELL_SERVER_URL + "/tone/app.html?method=list&type=" + LIST_CATEGRORY_CODE_BELL;
	public static final String URL_LIST_SMS 		= BELL_SERVER_URL + "/tone/app.html?method=list&type=" + LIST_CATEGRORY_CODE_SMS;
	public static final String URL_LIST_KAKAO 		= BELL_SERVER_URL + "/tone/app.html?method=list&type=" + LIST_CATEGRORY_CODE_KAKAO;
	public static final String URL_LIST_SEARCH  	= BELL_SERVER_URL + "/tone/app.html?method=search";
	/**
	 * This address and URL_EVENT_JOIN equal URL_BELL_DOWNLOAD, the bare page with no method
	 * parameter.
	 */
	public static final String URL_IS_DOWNLOAD  	= BELL_SERVER_URL + "/tone/app.html";
	public static final String URL_EVENT_JOIN  		= BELL_SERVER_URL + "/tone/app.html";
	public static final String URL_FREE_BELL 		= BELL_SERVER_URL +	 "/tone/app.html?method=freeBell";
	public static final String URL_BEST				= BELL_SERVER_URL +	 "/tone/app.html?method=best";
	public static final String URL_TODAY_FREE 		= BELL_SERVER_URL +	 "/tone/app.html?method=todayFree";
	public static final String URL_ALBUM_LIST 		= BELL_SERVER_URL +	 "/tone/app.html?method=albumList";
	public static final String URL_ALBUM_INFO 		= BELL_SERVER_URL +	 "/tone/app.html?method=albumInfo";
	public static final String URL_ALBUM_BELL_LIST 	= BELL_SERVER_URL +	 "/tone/app.html?method=eventBellList";
	
	// 상세보기
	public static final String URL_DETAIL		= BELL_SERVER_URL + "/tone/app.html?method=read";

	// 결제
	public static final String URL_KSNET_PAY 		= BELL_SERVER_URL + "/bell/ksnet/AuthFrm-Page.jsp";
	public static final String URL_KSNET_MARKET_ID 	= "YOUR_KSNET_MARKET_ID";
	public static final String URL_KSNET_MARKET_PASS= "YOUR_KSNET_MARKET_PASS";
	
	//Youtube API
	public static final String URL_UTUBE_MOVIE_LIST = "http://gdata.youtube.com/feeds/api/videos";
	public static final String URL_UTUBE_IMAGE_LIST = "http://img.youtube.com/vi/";
	
	public static final int KT_SELECTED_BELL = 1;
	public static final int KT_SELECTED_RING = 2;
	
	public static final String RING_KT_SERVER_URL = "http://api.bellstore.co.kr/openapi/";
	/**
	 * Each of these is RING_KT_SERVER_URL with a page name appended, so they all share one base.
	 */
	public static final String URL_KT_BELL_DOWNLOAD = RING_KT_SERVER_URL+"TB_Bell_download.asp";
	public static final String URL_KT_BELL_BUY_CHECK = RING_KT_SERVER_URL+"TB_Bell_BuyCheck.asp";
	public static final String URL_KT_BELL_BILLING = RING_KT_SERVER_URL+"TB_Bell_Billing.asp";
	public static final String URL_KT_BELL_LIST = RING_KT_SERVER_URL+"TB_content_list.asp";
	public static final String URL_KT_SEARCH_LIST = RING_KT_SERVER_URL+"TB_content_search.asp";
	public static final String URL_KT_BELL_HISTORY = RING_KT_SERVER_URL+"TB_Bell_BuyList.asp";
	public static final String URL_KT_RING_SETTING = RING_KT_SERVER_URL+"TB_Ring_Setting.asp";
	
	/**
	 * KT_CATEGORY_CODE and KT_CATEGORY_TITLE are parallel arrays of 13 entries each: the code at
	 * an index goes with the title at the same index, so an entry must be added or removed in both
	 * arrays together.
	 */
	public static final String[] KT_CATEGORY_CODE = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13" };
	public static final String[] KT_CATEGORY_TITLE = { "발라드", "댄스", "OST", "POP", "트로트", "광고/CF", "ROCK/METAL", "JPOP", "JAZZ", "CCM", "클래식/가곡", "엽기/코믹", "동요/애니" };
	
	public static final String[] KT_TAG_LIST = {
		"LID", "SINGER", "SONG", "ALBUM", "PRELISTENURL1", "PRELISTENURL2", "PRELISTENURL3", "LONG1", "LONG2", "LONG3",
		"IMGURL", "BELLPRICE", "RINGPRICE", "BELLSTATUS", "RINGSTATUS"
	};

	/**
	 * NETWORK SOUND 설정
	 * 	- 항상 울림 : 1
	 * 	- 화면이 켜져 있을때만 : 2
	 * 	- 울림 없음 : 3
	 */
	public final static int NETWORK_SOUND_ALWAYS = 1;
	/**
	 * These are the values stored under "setWifiSound", so renumbering them breaks the settings
	 * already saved.
	 */
	public final static int NETWORK_SOUND_USEFUL = 2;
	public final static int NETWORK_SOUND_NONE = 3;

	/**
	 * Returns "KT", "SKT" or "LGT" when mnc starts with "450" and its last two characters are in
	 * that label's list, otherwise the empty string; a null mnc throws NullPointerException.
	 */
	public static String getOperator(String mnc) {
		String operator = "";
	    if(mnc.startsWith("450")) {
	    	// Only the last two characters are compared, whatever the length: "45008" gives "08"
	    	// and so "KT", while "45007" matches no list and leaves the result empty.
	    	mnc = mnc.substring(mnc.length()-2);
	        if("02".equals(mnc) || "04".equals(mnc) || "08".equals(mnc))
	        	operator = "KT";  //KTF
	        else if("01".equals(mnc) || "03".equals(mnc) || "05".equals(mnc) || "11".equals(mnc))
	        	operator = "SKT"; //SKT
	        else if("06".equals(mnc))
	        	operator = "LGT"; //LGT
	    }
	    return operator;
	}
	
	/**
	 * Maps getOperator's label to one character: "SKT" gives "1", "KT" gives "6", "LGT" gives "9",
	 * and anything else, including the empty result for an unmatched code, gives "0". Example:
	 * "45006" yields "LGT" and so "9".
	 */
	public static String getTeleCom(String mnc) {
	    String teleCom = BellConstants.getOperator(mnc);
	    if("SKT".equals(teleCom))
	        return "1";
	    else if("KT".equals(teleCom))
	        return "6";
	    else if("LGT".equals(teleCom))
	        return "9";
	    else
	        return "0";
	}
}
