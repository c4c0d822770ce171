/*
 * Turns a JDBC ResultSet into a list of read-only maps from column name to value, with each value
 * read as a string. Column names come from the result metadata first, then the cursor is walked to
 * its end. Errors are printed to standard error and give partial or empty lists instead of
 * exceptions.
 */
package com.syrovia.commons.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultSetUtils {

	public static List<String> listColumnName(ResultSet resultSet) {
		List<String> nameList = null;
		try {
			nameList = new ArrayList<String>(
				resultSet.getMetaData().getColumnCount());
			for (int i = 0; i < resultSet.getMetaData().getColumnCount(); i++) {
				nameList.add(resultSet.getMetaData().getColumnName(i + 1));
			}
		} catch (SQLException e) {
			System.err.println(e.getMessage());

			// A non-null list means the metadata failed partway, so the names read so far are
			// kept.
			if (nameList == null) {
				nameList = Collections.emptyList();
			}
		}

		return Collections.unmodifiableList(nameList);
	}

	public static List<Map<String, String>> listResultMap(ResultSet resultSet) {
		List<String> listColumnName = listColumnName(resultSet);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			// Consumes the cursor; a second call on the same ResultSet finds no rows.
			while (resultSet.next()) {
				Map<String, String> row = new HashMap<String, String>();
				for (String columnName : listColumnName) {
					try {
						// Values are looked up by name, so two columns sharing a name give one
						// key. A failing column is skipped and that row simply lacks the key.
						row.put(columnName, resultSet.getString(columnName));
					} catch (Exception e) {
						System.err.println(e.getMessage());
					}
				}
				rows.add(Collections.unmodifiableMap(row));
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}

		return Collections.unmodifiableList(rows);
	}
}
