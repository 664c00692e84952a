/*
 * A plain holder for one bell of KT's open API. BellService.getKTItems fills it by position from
 * BellConstants.KT_TAG_LIST, and BellDetailView shows the song, singer and bell price, loads the
 * cover from imgurl, plays the first pre-listen address and builds a RingParameter from lid. That
 * RingParameter is then stored here with setParam before the billing page is opened.
 */
package com.welsatec.wifibell.google.data;

/**
 * A bell of KT's open API. bellSelected is the pre-listen section chosen (0 refrain, 1 front,
 * 2 back); buyKey is set only on the items a phone has bought.
 */
public class KTInfo {
	/**
	 * Copied into the RingParameter's lid for KT's billing and ring-setting pages.
	 */
	private String lid;
	private String song;
	private String singer;
	private String imgurl;
	/**
	 * Filled from the fifth tag of KT_TAG_LIST; the next two take the sixth and seventh. The
	 * detail view plays only this one.
	 */
	private String prelistenurl1;
	private String prelistenurl2;
	private String prelistenurl3;
	/**
	 * Shown on the detail screen as the price.
	 */
	private String bellprice;
	private String ringprice;
	/**
	 * Read from the BUYKEY element, so it stays null for items that have none, as in a plain
	 * category or search list.
	 */
	private String buyKey;
	private int bellSelected;
	/**
	 * Set by the detail view's bell button just before the billing page is opened.
	 */
	private RingParameter param;

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPrelistenurl1() {
		return prelistenurl1;
	}

	public void setPrelistenurl1(String prelistenurl1) {
		this.prelistenurl1 = prelistenurl1;
	}

	public String getPrelistenurl2() {
		return prelistenurl2;
	}

	public void setPrelistenurl2(String prelistenurl2) {
		this.prelistenurl2 = prelistenurl2;
	}

	public String getPrelistenurl3() {
		return prelistenurl3;
	}

	public void setPrelistenurl3(String prelistenurl3) {
		this.prelistenurl3 = prelistenurl3;
	}

	public String getBellprice() {
		return bellprice;
	}

	public void setBellprice(String bellprice) {
		this.bellprice = bellprice;
	}

	public String getRingprice() {
		return ringprice;
	}

	public void setRingprice(String ringprice) {
		this.ringprice = ringprice;
	}

	public String getBuyKey() {
		return buyKey;
	}

	public void setBuyKey(String buyKey) {
		this.buyKey = buyKey;
	}

	public int getBellSelected() {
		return bellSelected;
	}

	public void setBellSelected(int bellSelected) {
		this.bellSelected = bellSelected;
	}

	public RingParameter getParam() {
		return param;
	}

	public void setParam(RingParameter param) {
		this.param = param;
	}
}
