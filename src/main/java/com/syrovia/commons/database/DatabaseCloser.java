package com.syrovia.commons.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DatabaseCloser {

	/**
	 * Closes the result set, the statement, then the connection. Any of them may be null or
	 * already closed; a failure is printed to stderr, not thrown, and the others are still closed.
	 */
	public static void close(Connection conn, PreparedStatement stmt,
		ResultSet rs) {
		close(rs);
		close(stmt);
		close(conn);
	}

	private static void close(AutoCloseable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			System.err.println(e.getClass() + " : " + e.getMessage());
		}
	}
}
