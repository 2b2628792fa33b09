// Stand-in for the com.evolute.utils library, written from its callers in this project.
package com.evolute.utils.strings;

import java.text.Normalizer;

public class StringPlainer {

	/**
	 * Lower case with the accents removed, the same plain form as plain_utf8 in schema.sql:
	 * "São João" gives "sao joao".
	 */
	public static String convertString(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[\\u0300-\\u036f]", "").toLowerCase();
	}
}
