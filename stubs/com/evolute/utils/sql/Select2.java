// Stand-in for the com.evolute.utils library, written from its callers in this project.
package com.evolute.utils.sql;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * SELECT fields FROM tables WHERE where ORDER BY order, the fields and order entries written as
 * given. By default each order entry, ASC or DESC aside, must be one of the fields.
 */
public class Select2 extends Expression {
	public static final int JOIN_INNER = 0;
	private static final String[] JOINS = { " INNER JOIN " };

	private final String[] fields;
	private final String[] order;
	private boolean verifyOrderFields = true;

	public Select2(String table, Expression where, String[] fields, String[] order) {
		this(new String[] { table }, new Integer[0], new Expression[0], fields, where, order, null, null, null);
	}

	/**
	 * Joins tables[i + 1] with joinTypes[i] on joinConditions[i]. The last three arguments are
	 * passed as null by this project, and this stand-in takes nothing from them.
	 */
	public Select2(String[] tables, Integer[] joinTypes, Expression[] joinConditions, String[] fields,
			Expression where, String[] order, Object extra1, Object extra2, Object extra3) {
		super("SELECT " + String.join(", ", fields) + " FROM " + tables[0]);
		for(int i = 0; i < joinConditions.length; i++) {
			sql += JOINS[joinTypes[i]] + tables[i + 1] + " ON " + joinConditions[i].sql;
			values.addAll(joinConditions[i].values);
		}
		sql += " WHERE " + where.sql;
		values.addAll(where.values);
		if(order.length > 0) {
			sql += " ORDER BY " + String.join(", ", order);
		}
		this.fields = fields;
		this.order = order;
	}

	public void disableOrderFieldsVerification() {
		verifyOrderFields = false;
	}

	void verifyOrderFields() throws SQLException {
		for(int i = 0; verifyOrderFields && i < order.length; i++) {
			if(!Arrays.asList(fields).contains(order[i].replaceFirst("(?i)\\s+(ASC|DESC)$", ""))) {
				throw new SQLException("ORDER BY " + order[i] + " is not one of the selected fields");
			}
		}
	}
}
