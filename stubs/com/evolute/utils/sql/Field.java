// Stand-in for the com.evolute.utils library, written from its callers in this project.
package com.evolute.utils.sql;

/**
 * A column. Compared with null it gives IS NULL, with another Field a comparison of the two
 * columns, and with any other value a bound parameter.
 */
public class Field extends Expression {

	public Field(String name) {
		super(name);
	}

	public Expression isEqual(Object value) {
		if(value == null) {
			return new Expression(sql + " IS NULL");
		}
		if(value instanceof Field) {
			return new Expression(sql + " = " + ((Field)value).sql);
		}
		Expression equal = new Expression(sql + " = ?");
		equal.values.add(value);
		return equal;
	}
}
