package DortaTra;

import java.util.Vector;

public class Util {

    // the parts between the separators, trimmed
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, index).trim());
            start = index + separator.length();
        }
        parts.addElement(text.substring(start).trim());
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
