/*
 * Helpers that turn strings into JSON text pieces: a Date(...) literal from a date string, a
 * true/false literal, and an escaped string body.
 */
package DortaTra;

class JsonFormatter {
	public static final String VERSION_1_0 = "1.0";
	public static final String VERSION_2_0 = "2.0";
	public static final String VERSION_3_0 = "3.0";

	public static String CONTENT_TYPE_JSON = "application/json";
	
	private static final long EPOCH_TICKS_OFFSET = 621355968000000000L;

	/**
	 * Subtracts EPOCH_TICKS_OFFSET from the parsed tick count and divides by 10000 using integer
	 * division; if parsing fails, ticks stays 0 and the result is \/Date(0)\/ with literal
	 * backslashes.
	 */
	public static String toJsonDate(String dateTime) {
		long ticks = 0;
		try {
			ticks = (DateFormatter.parse( dateTime ).getTicks() - EPOCH_TICKS_OFFSET) / 10000;
		} catch (Exception e) {
		}
		return "\\/Date(" + ticks + ")\\/";
	}

	/**
	 * Any value toBoolean does not read as true, and any exception, gives "false".
	 */
	public static String toJsonBoolean(String value) {
		String result = "false";
		try {
			result = (PlatformSupport.toBoolean( value, false ) ? "true" : "false");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Escapes quote, backslash, slash, newline, carriage return, tab, backspace and form feed;
	 * other characters, including other control characters, are copied unchanged, and a null text
	 * throws NullPointerException.
	 */
	public static String escapeJson(String text) {
		String newText = "";
		for( int c = 0; c < text.length(); c++ ) {
			char onechar = text.charAt(c);
			if( onechar == '"') {
				newText += "\\\"";
			} else if( onechar == '\n' ) {
				newText += "\\n";
			} else if (onechar == '\r') {
				newText += "\\r";
			} else if (onechar == '\t') {
				newText += "\\t";
			} else if (onechar == '\b') {
				newText += "\\b";
			} else if (onechar == '\f') {
				newText += "\\f";
			} else if (onechar == '/') {
				newText += "\\/";
			} else if (onechar == '\\') {
				newText += "\\\\";				
			} else {
				newText += onechar;
			}
		}
		return newText;
	}
}
