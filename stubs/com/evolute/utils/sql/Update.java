// Stand-in for the com.evolute.utils library, written from its callers in this project.
package com.evolute.utils.sql;

/**
 * UPDATE table SET column = ?, ... WHERE where, each assigned value bound in order.
 */
public class Update extends Expression {

	public Update(String table, Assignment[] set, Expression where) {
		super("UPDATE " + table + " SET ");
		for(int i = 0; i < set.length; i++) {
			sql += (i > 0 ? ", " : "") + set[i].field.sql + " = ?";
			values.add(set[i].value);
		}
		sql += " WHERE " + where.sql;
		values.addAll(where.values);
	}
}
