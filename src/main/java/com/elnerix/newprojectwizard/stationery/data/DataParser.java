package com.elnerix.newprojectwizard.stationery.data;

import java.util.ArrayList;
import java.util.List;

/**
 * That class is responsible for converting the list of objects being
 * represented by string arrays into the string and vice versa.
 */
public class DataParser {
	/**
	 * The separator between rows.
	 */
	private static final String ROWS_SEPARATOR = ">";

	/**
	 * The separator between columns (inside one object)
	 */
	private static final String COLUMNS_SEPARATOR = "<";

	/**
	 * Method that converts the given string into a list of string arrays.
	 * 
	 * @param string - string that is being converted
	 * @return builds list for use in model
	 */
	public List<String[]> parseString(String string) {
		// A null string gives null rather than an empty list, so callers must handle both results.
		if (string == null) {
			return null;
		}

		List<String[]> result = new ArrayList<>();

		// Rows split on '>' and columns on '<', so "a<b>c<d" becomes [a, b] and [c, d]; names and
		// paths must not contain either character, since nothing escapes them.
		for (String row : string.split(ROWS_SEPARATOR)) {
			String[] cols = row.split(COLUMNS_SEPARATOR);
			// Skips empty rows, so "" and ">>" both give an empty list.
			if (cols.length > 0 && !(cols.length == 1 && cols[0].equals(""))) {
				result.add(cols);
			}
		}

		return result;
	}

	/**
	 * Converts the list of string arrays (containing objects with pairs of
	 * "name-path") into the string.
	 * 
	 * @param list
	 * @return string with list of pairs name-path
	 */
	public String createString(List<String[]> list) {
		if (list == null) {
			return null;
		}

		List<String> rows = new ArrayList<>();
		for (String[] row : list) {
			String item = joinStrings(row, COLUMNS_SEPARATOR);
			// A row that joins to "" is dropped, so no empty row appears between separators.
			if (item.length() > 0) {
				rows.add(item);
			}
		}

		return joinStrings(rows.toArray(new String[rows.size()]), ROWS_SEPARATOR);
	}

	/**
	 * Concatenates the array of strings into the string using delimiter.
	 * 
	 * @param array     of strings
	 * @param delimiter
	 * @return single string
	 */
	private String joinStrings(String[] array, String delimiter) {
		StringBuilder result = new StringBuilder();
		if (array != null) {
			for (String item : array) {
				// The delimiter goes only between items, so ["a", "b"] joins to "a<b" with no
				// trailing '<'.
				if (result.length() > 0) {
					result.append(delimiter);
				}
				result.append(item);
			}
		}

		return result.toString();
	}
}
