package DortaTra;

/**
 * Holds a parsed token.
 */
class ParsedToken {
	String key = "";
	String value = "";
	TokenValue parsedValue = null;
}
