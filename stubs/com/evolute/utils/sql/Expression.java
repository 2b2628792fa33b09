// Stand-in for the com.evolute.utils library, written from its callers in this project.
package com.evolute.utils.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of SQL with a ? for each value, and the values to bind in that order.
 */
public class Expression {
	String sql;
	final List<Object> values = new ArrayList<Object>();

	Expression(String sql) {
		this.sql = sql;
	}

	public Expression and(Expression other) {
		Expression both = new Expression(sql + " AND " + other.sql);
		both.values.addAll(values);
		both.values.addAll(other.values);
		return both;
	}

	public String toString() {
		return sql;
	}
}
