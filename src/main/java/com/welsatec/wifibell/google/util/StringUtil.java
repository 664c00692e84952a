package com.welsatec.wifibell.google.util;

public class StringUtil {

	/**
	 * True for null and for a string that is empty or only blanks.
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String nullToString(String str) {
		return (str == null) ? "" : str;
	}

	/**
	 * Turns an international number into its domestic form: "+821012345678" gives "01012345678".
	 * Any other number is kept, and null gives "".
	 */
	public static String replacePhone(String phone) {
		phone = nullToString(phone);
		if (phone.startsWith("+82")) {
			phone = "0" + phone.substring(3);
		}
		return phone;
	}
}
