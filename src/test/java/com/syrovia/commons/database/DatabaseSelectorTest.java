/*
 * Runs DatabaseSelector against an H2 in-memory database loaded from sample_db.sql. Each test gets
 * a selector from newSelector, calls executeQuery, then reads listResults, which holds one map of
 * column label to text per row. The third test checks that a failed run prints its SQLException to
 * stderr and leaves a list from an earlier run unchanged.
 */
package com.syrovia.commons.database;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class DatabaseSelectorTest {

	/**
	 * A private in-memory database for each connection, loaded from the shipped schema.
	 */
	private static final String URL = "jdbc:h2:mem:;NON_KEYWORDS=VALUE;"
		+ "INIT=RUNSCRIPT FROM 'classpath:sample_db.sql'";

	/**
	 * Sets driver, server and query in one place. Any arguments are added after this returns, as
	 * the second test does.
	 */
	private DatabaseSelector newSelector(String query) {
		DatabaseSelector selector = new DatabaseSelector();
		selector.setDriverClass(org.h2.Driver.class);
		selector.setServer(URL, "db_user", "<password>");
		selector.setQuery(query);
		return selector;
	}

	@Test
	public void testSelectOneGivesOneUnmodifiableRow() {
		DatabaseSelector selector = newSelector("SELECT 1");
		selector.executeQuery();
		List<Map<String, String>> rows = selector.listResults();
		Assert.assertEquals(1, rows.size());
		// The column of SELECT 1 is keyed "1". The put below must throw, so a caller can't change
		// the returned rows.
		Assert.assertEquals("1", rows.get(0).get("1"));
		try {
			rows.get(0).put("1", "");
			Assert.fail();
		} catch (UnsupportedOperationException e) {
		}
	}

	@Test
	public void testArgumentAddedAfterSetQueryIsBound() {
		DatabaseSelector selector = newSelector(
			"SELECT * FROM IN2_DIC_RECOMMEND WHERE VALUE LIKE ?");
		// VALUE can be used as a column name only because the URL sets NON_KEYWORDS=VALUE. The
		// pattern "중앙%" must match two sample rows.
		selector.addArguments("중앙%");
		selector.executeQuery();
		List<Map<String, String>> rows = selector.listResults();
		Assert.assertEquals(2, rows.size());
		for (Map<String, String> row : rows) {
			Assert.assertTrue(row.get("VALUE").startsWith("중앙"));
		}
	}

	@Test
	public void testFailedConnectKeepsEarlierRows() {
		DatabaseSelector selector = newSelector("SELECT 1");
		selector.executeQuery();
		List<Map<String, String>> rows = selector.listResults();

		// With this URL the next executeQuery is expected to fail to connect. Stderr goes to a
		// buffer and is restored in finally, so later tests print normally.
		selector.setServer("jdbc:none:sample_db", "db_user", "<password>");
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			selector.executeQuery();
		} finally {
			System.setErr(err);
		}
		Assert.assertTrue(printed.toString().contains("SQLException"));
		// The list taken before the failed run still holds its single row.
		Assert.assertEquals(1, rows.size());
		Assert.assertEquals("1", rows.get(0).get("1"));
	}
}
