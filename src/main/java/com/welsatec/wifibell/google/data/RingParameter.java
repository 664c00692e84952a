/*
 * A plain holder for the values sent to KT's pages. BellDetailView.getRingParameter fills it, then
 * opens url plus "?" plus getQuery for billing or hands the whole object over for ring setting.
 * BellDownloader appends getQuery and "&Key=" plus payKey to KT's download address.
 */
package com.welsatec.wifibell.google.data;

/**
 * The values KT's billing, ring-setting and download pages take. mode is
 * BellConstants.KT_SELECTED_BELL or KT_SELECTED_RING, subno the section (1 to 3).
 */
public class RingParameter {
	/**
	 * The billing or ring-setting page address; getQuery does not include it.
	 */
	private String url;
	private String mpid;
	private String phone;
	private String lid;
	/**
	 * An int, so getQuery writes it as digits, for example Subno=1.
	 */
	private int subno;
	private String encgbn;
	private String telecom;
	/**
	 * Sent to the download address as the Key parameter.
	 */
	private String payKey;
	private int mode;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMpid() {
		return mpid;
	}

	public void setMpid(String mpid) {
		this.mpid = mpid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public int getSubno() {
		return subno;
	}

	public void setSubno(int subno) {
		this.subno = subno;
	}

	public String getEncgbn() {
		return encgbn;
	}

	public void setEncgbn(String encgbn) {
		this.encgbn = encgbn;
	}

	public String getTelecom() {
		return telecom;
	}

	public void setTelecom(String telecom) {
		this.telecom = telecom;
	}

	public String getPayKey() {
		return payKey;
	}

	public void setPayKey(String payKey) {
		this.payKey = payKey;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * The values as KT's pages take them: "Mpid=..&Phone=..&lid=..&Subno=..&Encgbn=..&Telecom=..".
	 */
	public String getQuery() {
		// The values are joined as they are, and a null field comes out as the text null through
		// string concatenation, for example Phone=null.
		return "Mpid=" + mpid + "&Phone=" + phone + "&lid=" + lid + "&Subno=" + subno
				+ "&Encgbn=" + encgbn + "&Telecom=" + telecom;
	}
}
