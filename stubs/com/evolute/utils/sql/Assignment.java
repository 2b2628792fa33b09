// Stand-in for the com.evolute.utils library, written from its callers in this project.
package com.evolute.utils.sql;

public class Assignment {
	final Field field;
	final Object value;

	public Assignment(Field field, Object value) {
		this.field = field;
		this.value = value;
	}
}
