/*
 * Checks two StringUtils helpers. countMatches gives 0 for null text or an empty search string.
 * extractVariableList gives the group-1 captures in order and throws IllegalArgumentException for
 * empty text or a null pattern.
 */
package com.syrovia.commons.string;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void testCountMatches() {
		// "aaaa" holds "aa" three times if overlaps counted; 2 shows matches don't overlap.
		Assert.assertEquals(2, StringUtils.countMatches("aaaa", "aa"));
		Assert.assertEquals(0, StringUtils.countMatches(null, "a"));
		Assert.assertEquals(0, StringUtils.countMatches("a", ""));
	}

	@Test
	public void testExtractVariableList() {
		String pattern = "[$][{]([a-zA-Z_0-9]*)[}]";
		Assert.assertEquals(Arrays.asList("KEY1", "KEY2"), StringUtils
			.extractVariableList("SELECT '${KEY1}', '${KEY2}' FROM DUAL", pattern));

		try {
			StringUtils.extractVariableList("", pattern);
			Assert.fail();
		} catch (IllegalArgumentException e) {
		}

		try {
			StringUtils.extractVariableList("${KEY1}", null);
			Assert.fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
