package DortaTra;

/**
 * Reads name=value pairs separated by ';' (a connection string); a value in double or single quotes may hold
 * ';' and '=', a doubled quote stands for one.
 */
class NameValueTokenizer {
	private String text;
	private int pos;

	public NameValueTokenizer(String text) {
		this.text = text == null ? "" : text;
	}

	public NameValuePair next() {
		while (pos < text.length() && (text.charAt(pos) == ';' || Character.isWhitespace(text.charAt(pos)))) pos++;
		if (pos >= text.length()) return null;
		int eq = pos;
		while (eq < text.length() && text.charAt(eq) != '=' && text.charAt(eq) != ';') eq++;
		String name = text.substring(pos, eq).trim();
		pos = eq;
		if (eq >= text.length() || text.charAt(eq) == ';') return new NameValuePair(name, null);
		pos++;
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
		StringBuilder value = new StringBuilder();
		if (pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\'')) {
			char q = text.charAt(pos++);
			for (; pos < text.length(); pos++) {
				if (text.charAt(pos) == q) {
					if (pos + 1 < text.length() && text.charAt(pos + 1) == q) pos++;
					else { pos++; break; }
				}
				value.append(text.charAt(pos));
			}
			while (pos < text.length() && text.charAt(pos) != ';') pos++;
			return new NameValuePair(name, value.toString());
		}
		int end = text.indexOf(';', pos);
		if (end < 0) end = text.length();
		String v = text.substring(pos, end).trim();
		pos = end;
		return new NameValuePair(name, v);
	}
}
