package utils;

public class Utils {

	/**
	 * Each character above 127 becomes a numeric HTML entity (ç gives &#231;); null gives null.
	 */
	public static String unicodeToHTML(String text) {
		if(text == null) {
			return null;
		}
		StringBuilder html = new StringBuilder();
		text.codePoints().forEach(c -> {
			if(c > 127) {
				html.append("&#").append(c).append(';');
			} else {
				html.appendCodePoint(c);
			}
		});
		return html.toString();
	}
}
