/*
 * Parses a block of CRLF-separated header lines into an ordered Vector of NameValuePair entries,
 * joining folded continuation lines and keeping duplicate names in order. An instance holds the
 * raw text in value and the parsed list in headers. setValue only stores the text, so reparse must
 * run before size, getName or getValue reflect it. Static helpers split a single line, format a
 * vector back to text, search it by name without regard to case, and unfold text.
 */
package DortaTra;

import java.util.Vector;

/** Contains a list of headers (fields) parsed from a block of
 header lines. There may be duplicate names.
 */
class HeaderList
{
    /**
     * Only space and tab count as folding whitespace.
     */
    private static boolean isBlank(char c)
    {
        return c == ' ' || c == '\t';
    }

    private String value = "";
    private Vector headers = new Vector();

    HeaderList()
    {
    }

    HeaderList(String s)
    {
        setValue(s);
        reparse();
    }

    public void setValue(String s)
    {
        value = s;
    }

    public int size()
    {
        return headers.size();
    }

    public String getName(int i)
    {
        return ((NameValuePair) headers.elementAt(i)).name;
    }

    public String getValue(int i)
    {
        return ((NameValuePair) headers.elementAt(i)).value;
    }

    public void reparse()
    {
        parseInto(headers, value);
    }

    static String headerName(String s)
    {
        // A line starting with a blank is a continuation and has no name; a line without a colon
        // is all name, e.g. "Subject: hi" gives "Subject".
        if (s == null || s.length() == 0 || isBlank(s.charAt(0)))
        {
            return "";
        } else
        {
            int i = s.indexOf(':');
            if (i == -1)
            {
                i = s.length();
            }
            return s.substring(0, i);
        }
    }

    static String headerValue(String s)
    {
        // A continuation line is returned whole, leading blank included.
        if (s == null || s.length() == 0 || isBlank(s.charAt(0)))
        {
            if (s == null) return "";
            return s.substring(0);
        } else
        {
            // ": " is tried first so one separating space is dropped: "A: b" and "A:b" both give
            // "b".
            int i = s.indexOf(": ");
            if (i != -1)
            {
                return s.substring(i + 2);
            }
            i = s.indexOf(':');
            if (i == -1)
            {
                return "";
            } else
            {
                return s.substring(i + 1);
            }
        }
    }

    /*******************************************************
     *
     *   The headerValue(), etc. functions above can (optionally) be
     *   used to parse individual line fragments. These methods
     *   parse a list of headers in bulk.
     *
     *******************************************************/
    public static void parseInto(Vector vector, String s)
    {
        // The vector is emptied first, so it always reflects only the given text.
        vector.clear();
        if (s == null || s.length() == 0)
            return;
        int i = 0;
        while (i < s.length())
        {
            String fieldValue = "";
            // Gathers one logical field: physical lines are joined, with their CRLF kept, while
            // the next line starts with a blank; the field ends at a CRLF followed by a non-blank
            // character or at the end of the text.
            while (i < s.length())
            {
                int k = s.indexOf("\r\n", i);
                if (k == -1)
                {
                    fieldValue = fieldValue + s.substring(i);
                    i = s.length();
                    break;
                }
                fieldValue = fieldValue + s.substring(i, k);
                if ((i = k + 2) == s.length() || !isBlank(s.charAt(i)))
                    break;
                fieldValue = fieldValue + "\r\n";
            }
            // Empty lines produce no entry.
            if (fieldValue.length() == 0)
            {
                continue;
            }
            boolean quoted = false;
            int j = 0;
            // The first colon outside double quotes separates name from value, so a quoted colon
            // stays in the name; a line with no such colon is dropped below.
            for (j = 0; j < fieldValue.length(); j++)
            {
                char c = fieldValue.charAt(j);
                if (c == '"')
                {
                    quoted = !quoted;
                }
                if (c == ':' && !quoted)
                {
                    break;
                }
            }

            if (j >= fieldValue.length())
            {
                continue;
            }
            // The post-increment steps past the colon before the blanks after it are skipped.
            String fieldName = fieldValue.substring(0, j++).trim();
            for (; j < fieldValue.length(); j++)
            {
                char c1 = fieldValue.charAt(j);
                if (!isBlank(c1))
                {
                    break;
                }
            }

            fieldValue = fieldValue.substring(j).trim();
            // An empty name, as in ": more", appends the value to the previous entry; if no entry
            // exists yet, lastElement throws NoSuchElementException.
            if (fieldName.length() == 0)
            {
                NameValuePair headerfield = (NameValuePair) vector.lastElement();
                headerfield.value += fieldValue;
            } else
            {
                vector.addElement(new NameValuePair(fieldName, fieldValue));
            }
        }
    }

    /*******************************************************
     *
     *  The methods below work on a vector of header fields.
     *
     *******************************************************/
    public static String formatHeaders(Vector vector)
    {
        String s = "";
        for (int i = 0; i < vector.size(); i++)
        {
            NameValuePair headerfield = (NameValuePair) vector.elementAt(i);
            // Entries with an empty name are written as " value" with no colon.
            if (headerfield.name.length() > 0)
            {
                s = s + headerfield.name + ":";
            }
            s = s + " " + headerfield.value + "\r\n";
        }

        return s;
    }

    public static boolean hasHeader(Vector vector, String s)
    {
        for (int i = 0; i < vector.size(); i++)
        {
            NameValuePair headerfield = (NameValuePair) vector.elementAt(i);
            if (headerfield.name.equalsIgnoreCase(s))
            {
                return true;
            }
        }

        return false;
    }

    public static NameValuePair findHeader(Vector vector, String s)
    {
        // A null vector finds nothing; otherwise the first case-insensitive match is returned.
        if (vector == null)
        {
            return null;
        }
        for (int i = 0; i < vector.size(); i++)
        {
            NameValuePair headerfield = (NameValuePair) vector.elementAt(i);
            if (headerfield.name.equalsIgnoreCase(s))
            {
                return headerfield;
            }
        }

        return null;
    }

    /**
     * Drops each CRLF that is followed by a blank, leaving the blank, so "a\r\n b" becomes "a b".
     * Other CRLFs stay, except one at the very end of the text.
     */
    public static String unfold(String s)
    {
        String unfolded = "";
        for (int i = 0; i < s.length(); )
        {
            int j = s.indexOf("\r\n", i);
            if (j < 0)
            {
                unfolded = unfolded + s.substring(i);
                i = s.length();
            } else
            {
                unfolded = unfolded + s.substring(i, j);
                i = j + 2;
                if (i < s.length())
                {
                    char c = s.charAt(i);
                    if (!isBlank(c))
                    {
                        unfolded = unfolded + "\r\n";
                    }
                }
            }
        }

        return unfolded;
    }
}
