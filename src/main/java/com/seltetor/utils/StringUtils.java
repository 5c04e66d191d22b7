package com.seltetor.utils;

/**
 * Null-safe string checks.
 */
public class StringUtils {

	public static final String EMPTY = "";

	/**
	 * True for null and "".
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True for null, "" and text made only of whitespace.
	 */
	public static boolean isBlank(CharSequence str) {
		if (isEmpty(str)) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when str holds searchStr, ignoring case; false when either is null.
	 */
	public static boolean containsIgnoreCase(String str, String searchStr) {
		if (str == null || searchStr == null) {
			return false;
		}
		int length = searchStr.length();
		// When searchStr is longer than str, max is negative, the loop never runs and the result
		// is false. An empty searchStr matches any non-null str.
		int max = str.length() - length;
		for (int i = 0; i <= max; i++) {
			if (str.regionMatches(true, i, searchStr, 0, length)) {
				return true;
			}
		}
		return false;
	}
}
