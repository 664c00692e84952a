package com.welsatec.wifibell.google.data;

import com.welsatec.wifibell.google.type.MenuType;

/**
 * What a list screen asks the servers for. The list calls set totCount; a search word makes
 * getKTBellList search (keyword "B" artist, "C" title, any other value all).
 */
public class Parameter {
	private String category;
	private String subCategory;
	private String title;
	private MenuType type;
	private int curPage = 1;
	private int listSize = 20;
	private int totCount;
	private String keyword;
	private String searchWord;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(MenuType type) {
		this.type = type;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getListSize() {
		return listSize;
	}

	public int getTotCount() {
		return totCount;
	}

	public void setTotCount(int totCount) {
		this.totCount = totCount;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSearchWord() {
		return searchWord;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}
}
