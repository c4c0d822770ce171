/*
 * Runs one parameterised SELECT over JDBC and keeps the rows for later reads. Callers set the
 * driver class, the connection URL and credentials, and the query, add one argument per
 * placeholder, then call executeQuery. That call connects, binds, executes, copies the rows into
 * maps and closes everything in finally. Errors are printed to standard error, not thrown, so rows
 * from an earlier run stay in place when connecting, preparing or executing fails. setQuery clears
 * the arguments, so it must come before addArguments.
 */
package com.syrovia.commons.database;

import com.syrovia.commons.string.StringUtils;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Runs a SELECT query over JDBC and keeps the rows as column-name to value maps.
 * 
 * @usage
 * <pre>
 * DatabaseSelector selector = new DatabaseSelector();
 * selector.setDriverClass(org.h2.Driver.class);
 * selector.setServer("jdbc:h2:tcp://203.0.113.10/sample_db", "db_user", "<password>");
 * selector.setQuery("SELECT 1");
 * selector.executeQuery();
 * List<Map<String, String>> results = selector.listResults();
 * assert results.size() == 1;
 * assert results.get(0).get("1").equals("1");
 * </pre>
 */
public class DatabaseSelector {

	private Class<? extends Driver> _driverClass;

	private String _connectionSigniture;

	private String _username;

	private String _password;

	private String _queryString;

	/**
	 * Positional values in the order they were added; the value at index i is bound to the
	 * (i+1)-th '?'.
	 */
	private List<Object> _argumentList;
	
	/**
	 * One list reused for every run; buildResultList empties and refills it rather than replacing
	 * it.
	 */
	private ArrayList<Map<String, String>> _resultList = new ArrayList<Map<String, String>>();

	/**
	 * Connection, statement and result set are kept as fields so the finally block can close
	 * whatever was opened, even when a later step failed.
	 */
	private Connection _conn;

	private PreparedStatement _stmt;

	private ResultSet _rs;

	public DatabaseSelector() {
		_argumentList = new ArrayList<Object>();
	}

	public void addArguments(Object argument) {
		_argumentList.add(argument);
	}

	private void resetArguments() {
		_argumentList.clear();
	}

	/**
	 * A read-only view over the live list, so a view taken earlier shows the rows of any later
	 * executeQuery.
	 */
	public List<Map<String, String>> listResults() {
		return Collections.unmodifiableList(_resultList);
	}

	public void executeQuery() {
		try {
			connect();
			prepareStatement();
			execute();
			buildResultList();

		} catch (Exception e) {
			System.err.println(e.getClass() + " : " + e.getMessage());
		} finally {
			// Runs after every attempt; the rows were already copied into maps, so results outlive
			// the closed connection.
			DatabaseCloser.close(_conn, _stmt, _rs);
		}
	}

	private void execute() throws SQLException {
		_rs = _stmt.executeQuery();
	}

	private void prepareStatement() throws SQLException {
		_stmt = _conn.prepareStatement(_queryString);

		// one bound argument per '?' placeholder in the query
		int countMatches = StringUtils.countMatches(_queryString, "?");
		// Example: "A = ? AND B = ?" counts 2 and binds arguments 0 and 1 to positions 1 and 2.
		// The count is textual, so fewer arguments than question marks ends in an
		// IndexOutOfBoundsException that executeQuery prints.
		for (int i = 1; i <= countMatches; i++) {
			_stmt.setObject(i, _argumentList.get(i - 1));
		}
	}

	private void connect() throws ClassNotFoundException, SQLException {
		// Loading the driver class runs its static initialiser, which registers it with
		// DriverManager before the connection is requested.
		Class.forName(_driverClass.getName());
		_conn = DriverManager.getConnection(_connectionSigniture, _username,
			_password);
	}

	private void buildResultList() throws SQLException {
		_resultList.clear();
		_resultList.addAll(ResultSetUtils.listResultMap(_rs));
	}

	public void setQuery(String query) {
		this._queryString = query;
		// Clearing here stops a new query from reusing the previous query's bindings.
		resetArguments();
	}

	public void setServer(String connectionSigniture, String username,
		String password) {
		this._connectionSigniture = connectionSigniture;
		this._username = username;
		this._password = password;
	}

	public void setDriverClass(Class<? extends Driver> driverClass) {
		this._driverClass = driverClass;
	}

	/**
	 * Manual checks against an H2 server; the URL can be overridden with the sample_db.url system
	 * property.
	 */
	public static void main(String[] args) {
		test1();
		test2();

	}

	private static void test1() {
		DatabaseSelector selector = new DatabaseSelector();
		selector.setDriverClass(org.h2.Driver.class);
		selector.setServer(System.getProperty("sample_db.url",
			"jdbc:h2:tcp://203.0.113.10/sample_db"), "db_user", "<password>");
		selector.setQuery("SELECT 1");
		selector.executeQuery();
		List<Map<String, String>> listResults = selector.listResults();
		if (listResults != null && listResults.size() == 1) {
			System.out.println(true);
		} else {
			System.err.println("false : 결과의 길이가 1이 아닙니다.");
		}
		if (listResults != null && listResults.get(0).get("1").equals("1")) {
			System.out.println(true);
		} else {
			System.err.println("false : 결과의 값이 1이 아닙니다.");
		}
		// Each row is an unmodifiable map, so put is expected to throw and reach the branch that
		// prints true.
		try {
			listResults.get(0).put("1", "");
			System.err.println("false : 결과가 변경될 수 있습니다.");
		} catch (Exception e) {
			System.out.println(true);
		}
	}

	private static void test2() {
		DatabaseSelector selector = new DatabaseSelector();
		selector.setDriverClass(org.h2.Driver.class);
		selector.setServer(System.getProperty("sample_db.url",
			"jdbc:h2:tcp://203.0.113.10/sample_db"), "db_user", "<password>");
		// LIKE '%' matches every non-null VALUE, so any returned row shows that the argument was
		// bound.
		selector.setQuery("SELECT * FROM IN2_DIC_RECOMMEND WHERE VALUE LIKE ?");
		selector.addArguments("%");
		selector.executeQuery();
		List<Map<String, String>> listResults = selector.listResults();
		
		if (listResults != null && listResults.size() != 0) {
			System.out.println(true);
		} else {
			System.err.println("false : 매개변수를 처리하지 않았습니다.");
		}
	}
}
