/*
 * Splits a header parameter string such as a=1; b="x;y"; secure into name/value pairs, then
 * handles extended parameters whose names end in "*" or carry a "*0" section. parse works in three
 * passes: a character scan builds the list, a second pass strips the markers, records charset and
 * language and merges continuation sections into the first one, and a third percent-decodes every
 * value marked encoded. containsParam and findValue look names up without regard to case.
 */
package DortaTra;

import java.util.Vector;

class HeaderParam {
    private String name = "";
    private String value = "";
    private boolean encoded = false;
    private String charset;
    private String language;

    /**
     * Trimming moves the start past leading whitespace and the end back over trailing whitespace;
     * unquoting then drops at most one quote at each end independently, so a range holding "x"
     * with its quotes and surrounding spaces yields x.
     */
    private static String extractValue(char[] chars, int start, int end, boolean trim, boolean unquote) {
        int i = start;
        int j = end;
        if (trim) {
            while (i < chars.length && Character.isWhitespace(chars[i])) {
                ++i;
            }
            while (j > i && Character.isWhitespace(chars[j - 1])) {
                --j;
            }
        }
        if (unquote) {
            if (i < j && chars[i] == '\"') {
                ++i;
            }
            if (i < j && chars[j - 1] == '\"') {
                --j;
            }
        }
        return new String(chars, i, j - i);
    }

    public static Vector parse(String s) throws ProcessException {
        return parse(s, ';');
    }

    /**
     * The string is turned into bytes, each '%' with two more bytes after it is replaced by the
     * byte HexUtil.parseByte reads from those two, and the collected bytes are decoded with the
     * given charset; a '%' too close to the end is kept as is.
     */
    private static String decodePercent(String encodedString, String charset, String language) {
        byte[] buffer = UrlUtil.toBytes(encodedString);
        ByteBuilder buf = new ByteBuilder();
        buf.setEncoding(charset);
        int i = 0;
        while (i < buffer.length) {
            byte b = buffer[i++];
            if (b == '%' && i + 1 < buffer.length) {
                b = HexUtil
                        .parseByte(buffer, i);
                i += 2;
            }
            buf.append((int) b);
        }
        return buf.getString();
    }

    public static Vector parse(String s, char separator) throws ProcessException {
        Vector vector = new Vector();
        int state = 0; // 0=param name, 1=param value
        int i = 0;
        boolean inQuotes = false;
        String paramName = "";
        String paramValue = "";
        int firstSectionAt = 0;
        char[] chars = new char[0];
        // Null or empty input leaves chars empty, so the scan does nothing and the result is an
        // empty vector.
        if (s != null && s.length() > 0) {
            chars = s.toCharArray();
        }
        int startAt = 0;
        for (i = 0; i < chars.length; ++i) {
            char ch = chars[i];
            switch (state) {
                case 0:
                    if (ch == separator) {
                        addBare(vector, chars, startAt, i);
                        startAt = i + 1;
                    } else if (ch == '=') {
                        paramName = extractValue(chars, startAt, i, true, false);
                        startAt = i + 1;
                        state = 1;
                    }
                    break;
                case 1:
                    // Quotes toggle a flag so a separator inside a quoted value, as in b="x;y",
                    // does not end it; extractValue strips the quotes later.
                    if (ch == '\"') {
                        inQuotes = !inQuotes;
                    } else if (ch == separator && !inQuotes) {
                        paramValue = extractValue(chars, startAt, i, true, true);
                        HeaderParam param = new HeaderParam(paramName, paramValue);
                        vector.addElement(param);
                        startAt = i + 1;
                        state = 0;
                    }
                    break;
            }
        }
        // The text after the last separator becomes a final pair, or a bare name when no '='
        // followed it.
        if (state == 1) {
            paramValue = extractValue(chars, startAt, i, true, true);
            HeaderParam param = new HeaderParam(paramName, paramValue);
            vector.addElement(param);
        } else {
            addBare(vector, chars, startAt, i);
        }
        String encPrefix = "";
        String charset = "";
        String lang = "";
        HeaderParam encParam = null;
        for (i = 0; i < vector.size(); ++i) {
            HeaderParam param = (HeaderParam) vector.elementAt(i);
            paramName = param.getName();
            paramValue = param.getValue();
            // For title*0*, encPrefix becomes title* and the name becomes title; later names such
            // as title*1* start with that prefix and are merged into this one.
            if ((firstSectionAt = paramName.indexOf("*0")) > 0) {
                encPrefix = paramName.substring(0, firstSectionAt + 1);
                encParam = param;
                param.setName(paramName.substring(0, firstSectionAt));
            }
            // A trailing '*' marks a value of the form charset'language'text: UTF-8'en'a%20b sets
            // charset UTF-8, language en and value a%20b; without a first quote past position 0
            // and a second after it, the whole value is kept and only marked encoded.
            if (paramName.endsWith("*")) {
                if (firstSectionAt < 0) {
                    param.setName(paramName.substring(0, paramName.length() - 1));
                }
                int firstQuote = paramValue.indexOf('\'', 0);
                int secondQuote = paramValue.indexOf('\'', firstQuote + 1);
                if (firstQuote > 0 && secondQuote > firstQuote) {
                    charset = paramValue.substring(0, firstQuote);
                    lang = paramValue.substring(firstQuote + 1, secondQuote);
                    paramValue = paramValue.substring(secondQuote + 1);
                    param.charset = charset;
                    param.language = lang;
                }
                param.encoded = true;
                param.setValue(paramValue);
            }
            if (encParam != null) {
                if (firstSectionAt < 0) {
                    // A matching section's value is appended to encParam and its element removed;
                    // a non-matching name ends the run, and --i makes the loop handle the same
                    // index again with no run active.
                    if (paramName.startsWith(encPrefix)) {
                        encParam.setValue(encParam.getValue() + paramValue);
                        vector.removeElementAt(i);
                    } else {
                        encParam = null;
                        encPrefix = "";
                    }
                    --i;
                }
            }
        }
        // Decoding runs after merging, so merged sections are decoded as one value with the
        // charset found on the first section.
        for (i = 0; i < vector.size(); ++i) {
            HeaderParam param = (HeaderParam) vector.elementAt(i);
            if (param.encoded) {
                param.decodeIfEncoded();
            }
        }
        return vector;
    }

    // a parameter without a value, such as "secure", is kept with an empty value
    private static void addBare(Vector vector, char[] chars, int start, int end) {
        String bare = extractValue(chars, start, end, true, false);
        // Blank segments, as between two adjacent separators or after a trailing one, add nothing.
        if (bare.length() > 0) {
            vector.addElement(new HeaderParam(bare, ""));
        }
    }

    public static boolean containsParam(Vector vector, String name) {
        for (int i = 0; i < vector.size(); ++i) {
            HeaderParam param = (HeaderParam) vector.elementAt(i);
            if (param.nameEquals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first match wins among duplicate names, and a missing name gives "" just like a bare
     * parameter, so containsParam is needed to tell the two apart.
     */
    public static String findValue(Vector vector, String name) {
        for (int i = 0; i < vector.size(); ++i) {
            HeaderParam param = (HeaderParam) vector.elementAt(i);
            if (param.nameEquals(name)) {
                return param.getValue();
            }
        }
        return "";
    }

    public HeaderParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean nameEquals(String name) {
        // equalsIgnoreCase is called on the argument, so a null name throws NullPointerException.
        return name.equalsIgnoreCase(this.name);
    }

    public String toString() {
        return name + "=\"" + value + "\"";
    }

    private void decodeIfEncoded() {
        if (encoded) {
            value = decodePercent(value, charset, language);
        }
    }
}
