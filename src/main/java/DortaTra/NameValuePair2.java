/*
 * Parses one name=value token, trimming both sides, removing surrounding double quotes and, on
 * request, turning backslash escapes inside quotes into control characters. Text with no equals
 * sign becomes a bare name with an empty value. A bracketed part of the name, as in key[3], is cut
 * out and kept as index text that getIndex parses later. Typed getters convert the value to
 * boolean, int or long and throw ProcessException code 202 on bad text.
 */
package DortaTra;

public class NameValuePair2 {

    private String name = "";
    private String value = "";
    private boolean bare = false;

    /**
     * -1 means not parsed yet or not numeric; indexText keeps the raw bracket contents.
     */
    private int index = -1;
    private String indexText = "";

    public NameValuePair2(String s) {
        this(s, false);
    }

    public NameValuePair2(String s, boolean useUnescapeValue) {
        // Null or empty input leaves the empty name and value defaults and a non-bare pair.
        if (s == null || s.length() == 0) return;
        int i = s.indexOf("=");
        if (i == -1) {
            this.bare = true;
            this.name = s.trim();
        } else {
            this.name = s.substring(0, i).trim();
            // An equals sign as the last character leaves the value empty; for example a= gives
            // name a and an empty value.
            if (i < (s.length() - 1)) this.value = s.substring(i+1).trim();
            if (value.startsWith("\"")) {
                int vend = value.length();
                // The closing quote is removed only when present and not the opening quote itself,
                // so "abc gives abc and a lone quote gives an empty value.
                if (vend > 1 && value.charAt(vend-1) == '"') vend--;
                value = value.substring(1,vend);
                // Unescaping applies only to quoted values, since this block is reached only after
                // an opening quote.
                if (useUnescapeValue) {
                    StringBuffer sb = new StringBuffer();
                    for (int j=0; j<value.length(); j++) {
                        // A backslash followed by r, n or t becomes that control character; before
                        // any other character the backslash is dropped and the character kept, so
                        // \" gives a quote; a backslash in last place is kept as is.
                        if (value.charAt(j) == '\\' && j+1 < value.length()) {
                            char k = value.charAt(++j);
                            if (k == 'r') sb.append('\r');
                            else if (k == 'n') sb.append('\n');
                            else if (k == 't') sb.append('\t');
                            else sb.append(value.charAt(j));
                        } else sb.append(value.charAt(j));
                    }
                    value = sb.toString();
                }
            }
        }

        // a name like "key[3]" carries an index in brackets
        i = name.indexOf("[");
        // Only the first [ is used and text after the closing bracket stays in the name; for
        // example a[2]b gives name ab and index text 2, and a[2 gives name a and index text 2.
        if (i != -1) {
            int k = name.indexOf("]", i); // find the closing bracket
            if (k < 0) k = name.length();  // or use the full name to the end
            if (k == i) indexText = "";    // an empty index
            else indexText = name.substring(i+1, k);     // or hold on to the index text
            // remove the [...] text from the name
            name = name.substring(0, i) + ((k == name.length()) ? "" : name.substring(k+1));
        }

    }

    /**
     * Parses the index text on the first call and caches it; missing or non-numeric text leaves
     * -1, and parsing is tried again on each later call.
     */
    public int getIndex() {
        if (index < 0) {
            try { index = Integer.parseInt(indexText); } catch(Exception e) {}
        }
        return index;
    }

    public boolean isBare() {
        return this.bare;
    }

    public boolean matchesName(String pattern) {
        return this.name.equalsIgnoreCase(pattern);
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public String getRawValue() {
        return this.value;
    }

    /**
     * After trimming and lower-casing, 1, yes and true give true, and 0, no and false give false;
     * anything else, the empty string included, throws code 202.
     */
    public boolean getBooleanValue() throws ProcessException {
        String v = this.value.toLowerCase().trim();
        if (v.equals("1") || v.equals("yes") || v.equals("true")) return true;
        if (v.equals("0") || v.equals("no") || v.equals("false")) return false;
        throw new ProcessException(202, "Error parsing boolean value \"" + this.name +"\": [" + this.value + "]");
    }

    public int getIntValue() throws ProcessException {
        String v = this.value.toLowerCase().trim();
        try {
            // Hex after 0x is parsed as a long and then narrowed to int, so 0xffffffff gives -1;
            // decimal text must fit in an int.
            if (v.startsWith("0x")) return (int)Long.parseLong(v.substring(2), 16);
            return Integer.parseInt(v);
        } catch(Exception e) {
            throw new ProcessException(202, "Error parsing integer value \"" + this.name +"\": [" + this.value + "]");
        }
    }

    public long getLongValue() throws ProcessException {
        String v = this.value.toLowerCase().trim();
        try {
            // Hex after 0x must fit in a signed long, so 0x8000000000000000 fails with code 202.
            if (v.startsWith("0x")) return Long.parseLong(v.substring(2), 16);
            return Long.parseLong(v);
        } catch(Exception e) {
            throw new ProcessException(202, "Error parsing long value \"" + this.name +"\": [" + this.value + "]");
        }
    }

}
