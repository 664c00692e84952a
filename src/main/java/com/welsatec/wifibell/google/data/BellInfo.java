/*
 * A plain holder for one tone-server bell. BellService.toBellInfo fills it from one XML item,
 * BellDetailView shows its title, singer and charge, and BellDownloader reads its title, type,
 * file path and RingParameter to fetch and set the sound.
 */
package com.welsatec.wifibell.google.data;

/**
 * A bell of the tone server. bellType is the parent type ("100" Wi-Fi, "101" bell, "102" SMS,
 * "103" Kakao) and bellCategory its code; param is set only for KT bells.
 */
public class BellInfo {
	/**
	 * Also names the downloaded file, as title plus ".mp3".
	 */
	private String bellTitle;
	private String bellSinger;
	/**
	 * Shown on the detail screen followed by "원".
	 */
	private String bellCharge;
	/**
	 * Decides where a download is set: Wi-Fi sound, notification sound or ringtone.
	 */
	private String bellType;
	private String bellCategory;
	/**
	 * Appended to the url_bell_server string to make the preview and download address.
	 */
	private String filePath;
	private String bannerImage;
	/**
	 * True only when the server's isDownload element is exactly "Y".
	 */
	private boolean isDownload;
	private String trID;
	private int bellSelected;
	/**
	 * When set and no address is passed to BellDownloader.execute, the download uses KT's download
	 * address built from it.
	 */
	private RingParameter param;

	public String getBellTitle() {
		return bellTitle;
	}

	public void setBellTitle(String bellTitle) {
		this.bellTitle = bellTitle;
	}

	public String getBellSinger() {
		return bellSinger;
	}

	public void setBellSinger(String bellSinger) {
		this.bellSinger = bellSinger;
	}

	public String getBellCharge() {
		return bellCharge;
	}

	public void setBellCharge(String bellCharge) {
		this.bellCharge = bellCharge;
	}

	public String getBellType() {
		return bellType;
	}

	public void setBellType(String bellType) {
		this.bellType = bellType;
	}

	public void setBellCategory(String bellCategory) {
		this.bellCategory = bellCategory;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public void setTrID(String trID) {
		this.trID = trID;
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
