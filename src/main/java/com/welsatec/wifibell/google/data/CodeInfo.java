package com.welsatec.wifibell.google.data;

/**
 * One entry of the server's code list: a category code, its name and the code of its parent type.
 */
public class CodeInfo {
	private String code;
	private String name;
	private String parent;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
}
