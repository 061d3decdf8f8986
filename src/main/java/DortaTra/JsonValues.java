package DortaTra;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Selects values of a JSON document by a path: $.name.name[x] where [x] takes every element of an array, [n] the
 * n-th, [a..b], [a..] and [..b] a range (from 1, both ends included). Without a path the document is the array.
 */
class JsonValues {

  public static Vector<String> selectValues(String[] args) throws ServiceException {
    int[] pos = {0};
    Vector<Object> nodes = new Vector<Object>();
    nodes.add(read(args[0], pos));
    String path = args.length > 1 && args[1] != null ? args[1].trim() : "[x]";
    if (path.startsWith("$")) path = path.substring(1);
    int i = 0;
    while (i < path.length()) {
      Vector<Object> next = new Vector<Object>();
      if (path.charAt(i) == '[') {
        int end = path.indexOf(']', i);
        if (end < 0) throw ExceptionFactory.create("JSONPath", "Invalid path [{0}].", args[1]);
        String range = path.substring(i + 1, end).trim();
        i = end + 1;
        for (Object node : nodes) {
          if (!(node instanceof List)) continue;
          List list = (List) node;
          int from = 1, to = list.size();
          int dots = range.indexOf("..");
          if (dots >= 0) {
            if (dots > 0) from = Integer.parseInt(range.substring(0, dots).trim());
            if (dots + 2 < range.length()) to = Integer.parseInt(range.substring(dots + 2).trim());
          }
          else if (!range.equalsIgnoreCase("x")) {
            from = to = Integer.parseInt(range);
          }
          for (int n = Math.max(from, 1); n <= Math.min(to, list.size()); n++) next.add(list.get(n - 1));
        }
      }
      else {
        if (path.charAt(i) == '.') i++;
        int end = i;
        while (end < path.length() && path.charAt(end) != '.' && path.charAt(end) != '[') end++;
        String name = path.substring(i, end);
        i = end;
        for (Object node : nodes) {
          if (node instanceof Hashtable && ((Hashtable) node).containsKey(name)) next.add(((Hashtable) node).get(name));
        }
      }
      nodes = next;
    }
    Vector<String> values = new Vector<String>();
    for (Object node : nodes) values.add(node instanceof String ? (String) node : null);
    return values;
  }

  // a JSON value: Hashtable for an object, Vector for an array, the text of a string, number or boolean, JSON_NULL for null
  private static final Object JSON_NULL = new Object();

  private static Object read(String json, int[] pos) throws ServiceException {
    skip(json, pos);
    if (pos[0] >= json.length()) throw ExceptionFactory.create("JSON", "Unexpected end of the JSON document.");
    char c = json.charAt(pos[0]);
    if (c == '{' || c == '[') {
      boolean object = c == '{';
      Hashtable<String, Object> map = new Hashtable<String, Object>();
      Vector<Object> list = new Vector<Object>();
      pos[0]++;
      skip(json, pos);
      if (pos[0] < json.length() && json.charAt(pos[0]) == (object ? '}' : ']')) {
        pos[0]++;
        return object ? map : list;
      }
      for (;;) {
        if (object) {
          Object key = read(json, pos);
          skip(json, pos);
          expect(json, pos, ':');
          map.put(key.toString(), read(json, pos));
        }
        else {
          list.add(read(json, pos));
        }
        skip(json, pos);
        if (pos[0] < json.length() && json.charAt(pos[0]) == ',') {
          pos[0]++;
          continue;
        }
        expect(json, pos, object ? '}' : ']');
        return object ? map : list;
      }
    }
    if (c == '"') {
      StringBuilder sb = new StringBuilder();
      for (pos[0]++; pos[0] < json.length() && json.charAt(pos[0]) != '"'; pos[0]++) {
        char ch = json.charAt(pos[0]);
        if (ch == '\\' && pos[0] + 1 < json.length()) {
          ch = json.charAt(++pos[0]);
          if (ch == 'u' && pos[0] + 4 < json.length()) {
            ch = (char) Integer.parseInt(json.substring(pos[0] + 1, pos[0] + 5), 16);
            pos[0] += 4;
          }
          else {
            int k = "bfnrt".indexOf(ch);
            if (k >= 0) ch = "\b\f\n\r\t".charAt(k);
          }
        }
        sb.append(ch);
      }
      expect(json, pos, '"');
      return sb.toString();
    }
    int start = pos[0];
    while (pos[0] < json.length() && ",]} \t\r\n".indexOf(json.charAt(pos[0])) < 0) pos[0]++;
    String word = json.substring(start, pos[0]);
    if (word.length() == 0) throw ExceptionFactory.create("JSON", "Unexpected character [{0}] at {1}.", "" + c, start);
    return word.equals("null") ? JSON_NULL : word;
  }

  private static void skip(String json, int[] pos) {
    while (pos[0] < json.length() && Character.isWhitespace(json.charAt(pos[0]))) pos[0]++;
  }

  private static void expect(String json, int[] pos, char c) throws ServiceException {
    if (pos[0] >= json.length() || json.charAt(pos[0]) != c) {
      throw ExceptionFactory.create("JSON", "Expected [{0}] at {1}.", "" + c, pos[0]);
    }
    pos[0]++;
  }
}
