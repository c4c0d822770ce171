package com.syrovia.in2.util;

import com.syrovia.commons.string.StringUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class URLStringUtil {

	public static boolean isEmptyStr(String str) {
		return StringUtils.isEmpty(str);
	}

	/**
	 * Encodes the value as UTF-8, the charset the answer is read in.
	 */
	public static String getURLEncoder(String str) {
		return URLEncoder.encode(str, StandardCharsets.UTF_8);
	}

	/**
	 * Gives the text between the first "&lt;tag&gt;" and the next "&lt;/tag&gt;", or "" when there
	 * is none.
	 */
	public static String getTagData(String text, String tag) {
		if (isEmptyStr(text)) {
			return "";
		}
		String openTag = "<" + tag + ">";
		int start = text.indexOf(openTag);
		if (start == -1) {
			return "";
		}
		start += openTag.length();
		int end = text.indexOf("</" + tag + ">", start);
		return (end == -1) ? "" : text.substring(start, end);
	}

	/**
	 * Gives what follows the first "&lt;/tag&gt;", or "" when there is none, so a loop over the
	 * tags ends.
	 */
	public static String subFirstTagData(String text, String tag) {
		if (isEmptyStr(text)) {
			return "";
		}
		String closeTag = "</" + tag + ">";
		int end = text.indexOf(closeTag);
		return (end == -1) ? "" : text.substring(end + closeTag.length());
	}
}
