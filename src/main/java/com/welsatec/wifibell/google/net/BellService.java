package com.welsatec.wifibell.google.net;

import android.util.Xml;

import com.welsatec.wifibell.google.BellConstants;
import com.welsatec.wifibell.google.data.BellInfo;
import com.welsatec.wifibell.google.data.CodeInfo;
import com.welsatec.wifibell.google.data.KTInfo;
import com.welsatec.wifibell.google.data.Parameter;
import com.welsatec.wifibell.google.util.StringUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The calls to the tone server and KT's open API. Each asks a BellConstants URL with its values
 * as query parameters and reads the XML answer: a root element whose children are the items,
 * each holding one element a field. A failure throws; call these off the UI thread.
 */
public class BellService {

	public ArrayList<CodeInfo> getCodeList() throws Exception {
		ArrayList<CodeInfo> list = new ArrayList<CodeInfo>();
		for (HashMap<String, String> item : request(BellConstants.URL_CODE, null)) {
			CodeInfo info = new CodeInfo();
			info.setCode(item.get("code"));
			info.setName(item.get("name"));
			info.setParent(item.get("parent"));
			list.add(info);
		}
		return list;
	}

	public BellInfo getFreeBell() throws Exception {
		ArrayList<HashMap<String, String>> items = request(BellConstants.URL_FREE_BELL, null);
		if (items.isEmpty()) {
			throw new IOException("no free bell");
		}
		return toBellInfo(items.get(0));
	}

	public ArrayList<BellInfo> getBellList(Parameter param) throws Exception {
		return getBells(BellConstants.URL_LIST, param);
	}

	public ArrayList<BellInfo> getBestList(Parameter param) throws Exception {
		return getBells(BellConstants.URL_BEST, param);
	}

	/**
	 * Searches KT when the Parameter has a search word, else lists KT's category ("A" new, "B"
	 * best, "C" the genre in subCategory).
	 */
	public ArrayList<KTInfo> getKTBellList(Parameter param) throws Exception {
		String url;
		if (!StringUtil.isNull(param.getSearchWord())) {
			url = query(BellConstants.URL_KT_SEARCH_LIST, "keyword", param.getKeyword(),
					"searchWord", param.getSearchWord().trim());
		} else {
			url = query(BellConstants.URL_KT_BELL_LIST, "category", param.getCategory(),
					"subCategory", param.getSubCategory());
		}
		return getKTItems(url);
	}

	/**
	 * The KT items this phone has bought, each with its buy key.
	 */
	public ArrayList<KTInfo> getKTBellHistory(String phone) throws Exception {
		return getKTItems(query(BellConstants.URL_KT_BELL_HISTORY, "Phone", phone));
	}

	private ArrayList<BellInfo> getBells(String url, Parameter param) throws Exception {
		ArrayList<BellInfo> list = new ArrayList<BellInfo>();
		for (HashMap<String, String> item : request(query(url, "category", param.getCategory(),
				"curPage", "" + param.getCurPage(), "listSize", "" + param.getListSize()), param)) {
			list.add(toBellInfo(item));
		}
		return list;
	}

	private BellInfo toBellInfo(HashMap<String, String> item) {
		BellInfo info = new BellInfo();
		info.setBellTitle(item.get("title"));
		info.setBellSinger(item.get("singer"));
		info.setBellCharge(item.get("charge"));
		info.setBellType(item.get("type"));
		info.setBellCategory(item.get("category"));
		info.setFilePath(item.get("filePath"));
		info.setBannerImage(item.get("bannerImage"));
		info.setDownload("Y".equals(item.get("isDownload")));
		return info;
	}

	private ArrayList<KTInfo> getKTItems(String url) throws Exception {
		String[] tag = BellConstants.KT_TAG_LIST;
		ArrayList<KTInfo> list = new ArrayList<KTInfo>();
		for (HashMap<String, String> item : request(url, null)) {
			KTInfo info = new KTInfo();
			info.setLid(item.get(tag[0]));
			info.setSinger(item.get(tag[1]));
			info.setSong(item.get(tag[2]));
			info.setPrelistenurl1(item.get(tag[4]));
			info.setPrelistenurl2(item.get(tag[5]));
			info.setPrelistenurl3(item.get(tag[6]));
			info.setImgurl(item.get(tag[10]));
			info.setBellprice(item.get(tag[11]));
			info.setRingprice(item.get(tag[12]));
			info.setBuyKey(item.get("BUYKEY"));
			list.add(info);
		}
		return list;
	}

	/**
	 * Appends each name and value that has a value, URL-encoded, to the address.
	 */
	private String query(String url, String... pairs) throws IOException {
		StringBuffer sb = new StringBuffer(url);
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				sb.append(sb.indexOf("?") < 0 ? "?" : "&");
				sb.append(pairs[i]).append("=").append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the items of the answer; with a Parameter, the root's totCount becomes its total.
	 */
	private ArrayList<HashMap<String, String>> request(String url, Parameter param) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		int status = conn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + status + " " + url);
		}
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		InputStream in = conn.getInputStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			HashMap<String, String> item = null;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 1 && param != null) {
					param.setTotCount(Integer.parseInt(parser.getAttributeValue(null, "totCount")));
				} else if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					item = new HashMap<String, String>();
					items.add(item);
				} else if (event == XmlPullParser.START_TAG && parser.getDepth() == 3) {
					item.put(parser.getName(), parser.nextText());
				}
			}
		} finally {
			in.close();
			conn.disconnect();
		}
		return items;
	}
}
