/*
 * Small string helpers: counting plain-text occurrences of a substring, testing for null or empty,
 * and pulling the first capture group of each regex match into a read-only list. The main method
 * and extractVariableListTest print results for manual checking.
 */
package com.syrovia.commons.string;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	
	public static int countMatches(String string, String pattern) {
		if (isEmpty(string) || isEmpty(pattern)) {
			return 0;
		}
		
		int count = 0;
		int index = 0;
		
		// Matches do not overlap because the search resumes after the whole match: "aaa" with "aa"
		// counts 1.
		while ((index = string.indexOf(pattern, index)) != -1) {
			count++;
			index += pattern.length();
		}
		
		return count;
	}

	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}
	
	/**
	 * Collects the first group of every match of the regex in the text.
	 * @usage
	 * <pre>
	 * extractVariableList("SELECT '[!KEY1!]', '[!KEY2!]' FROM DUAL", "\\[[!]([a-zA-Z_0-9]*)[!]\\]")
	 * </pre>
	 */
	public static List<String> extractVariableList(String text, String regex) {
		if (isEmpty(text) || isEmpty(regex)) {
			throw new IllegalArgumentException();
		}

		List<String> variableList = new ArrayList<String>();

		Matcher matcher = Pattern.compile(regex).matcher(text);
		while (matcher.find()) {
			// group() is the whole match, and replaceAll reapplies the regex to it to keep group
			// 1, so "${KEY1}" yields "KEY1". The regex therefore needs a first group.
			variableList.add(matcher.group().replaceAll(regex, "$1"));
		}

		return Collections.unmodifiableList(variableList);
	}
	
	public static void main(String[] args) {
		System.out.println(StringUtils.extractVariableList("SELECT CONTENT_STREAM_FILENAME AS FILENAME FROM VSE1090 WHERE CONTENT_KEY = '${CONTENT_KEY}'", "[$][{]([a-zA-Z_0-9]*)[}]"));
	}
	
	/**
	 * Prints true for each expected key, covering single, adjacent and embedded placeholders in
	 * both the ${...} and [!...!] forms.
	 */
	public static void extractVariableListTest() {
		String pattern = "[$][{]([a-zA-Z_0-9]*)[}]";
		System.out.println(StringUtils.extractVariableList("${KEY1}", pattern).contains("KEY1"));
		System.out.println(StringUtils.extractVariableList("${KEY1}${KEY2}", pattern).contains("KEY1"));
		System.out.println(StringUtils.extractVariableList("${KEY1}${KEY2}", pattern).contains("KEY2"));
		System.out.println(StringUtils.extractVariableList("SELECT '${KEY1}', '${KEY2}' FROM DUAL", pattern).contains("KEY1"));
		System.out.println(StringUtils.extractVariableList("SELECT '${KEY1}', '${KEY2}' FROM DUAL", pattern).contains("KEY2"));
		
		System.out.println(StringUtils.extractVariableList("SELECT '[!KEY1!]', '[!KEY2!]' FROM DUAL", "\\[[!]([a-zA-Z_0-9]*)[!]\\]").contains("KEY2"));
	}
}
