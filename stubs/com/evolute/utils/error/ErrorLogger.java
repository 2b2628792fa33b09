// Stand-in for the com.evolute.utils library, written from its callers in this project.
package com.evolute.utils.error;

public class ErrorLogger {

	public static void log(String message) {
		System.err.println(message);
	}

	public static void logException(Exception e) {
		e.printStackTrace();
	}
}
