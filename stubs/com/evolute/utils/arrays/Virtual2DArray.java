// Stand-in for the com.evolute.utils library, written from its callers in this project.
package com.evolute.utils.arrays;

import java.util.List;

/**
 * The rows of a query, each value as JDBC gave it.
 */
public class Virtual2DArray {
	private final List<Object[]> rows;

	public Virtual2DArray(List<Object[]> rows) {
		this.rows = rows;
	}

	public Object get(int row, int column) {
		return rows.get(row)[column];
	}

	/** The number of rows. */
	public int columnLength() {
		return rows.size();
	}
}
