package DortaTra;

/**
 * Reads the text of an RSBScript into a tree of TagInfo nodes, each with its handler. The scripts are
 * not well-formed XML: attribute values may be unquoted or in either quote, and prefixes need not be
 * declared. Markup that is not an rsb: tag is text, except the entries inside rsb:info.
 */
class ScriptParser {
  private String src;
  private int pos;

  private ScriptParser(String src) {
    this.src = src;
  }

  static TagInfo parse(String script) throws ServiceException {
    return new ScriptParser(script).parse();
  }

  /**
   * Returns the entries of a script's rsb:info of one kind: attr (the columns), input or output.
   */
  static java.util.Vector info(String script, String kind) throws ServiceException {
    java.util.Vector v = new java.util.Vector();
    java.util.Vector scripts = parse(script).children("rsb:script");
    for (int i = 0; i < scripts.size(); i++) {
      java.util.Vector info = ((TagInfo) scripts.elementAt(i)).children("rsb:info");
      for (int k = 0; k < info.size(); k++) v.addAll(((TagInfo) info.elementAt(k)).children(kind));
    }
    return v;
  }

  private TagInfo parse() throws ServiceException {
    TagInfo root = new TagInfo("", 0);
    TagInfo cur = root;
    java.util.Stack open = new java.util.Stack();
    int n = src.length();
    while (pos < n) {
      int lt = src.indexOf('<', pos);
      if (lt < 0) lt = n;
      cur.text += src.substring(pos, lt);
      pos = lt;
      if (pos >= n) break;
      if (src.startsWith("<!--", pos)) {
        int end = src.indexOf("-->", pos);
        pos = end < 0 ? n : end + 3;
      } else if (src.startsWith("</", pos)) {
        int end = src.indexOf('>', pos);
        if (end < 0) end = n - 1;
        String name = src.substring(pos + 2, end).trim();
        if (!isTag(name, cur) && !name.equalsIgnoreCase(cur.name)) {
          cur.text += src.substring(pos, end + 1);
        } else {
          if (!name.equalsIgnoreCase(cur.name))
            throw new TagException(name, "Unexpected closing tag </" + name + ">.", cur);
          close(cur);
          cur = (TagInfo) open.pop();
        }
        pos = end + 1;
      } else {
        int start = pos;
        pos++;
        String name = readName();
        if (name.length() == 0 || !isTag(name, cur)) {
          cur.text += src.substring(start, pos);
          continue;
        }
        TagInfo node = new TagInfo(name, start);
        cur.attach(node);
        if (!readAttributes(node)) {
          close(node);
        } else {
          open.push(cur);
          cur = node;
        }
      }
    }
    if (cur != root) throw new TagException(cur.name, "The tag " + cur.name + " is not closed.", cur);
    return root;
  }

  // Script tags, and the entries inside rsb:info.
  private static boolean isTag(String name, TagInfo parent) {
    return name.toLowerCase().startsWith("rsb:") || parent.name.equalsIgnoreCase("rsb:info");
  }

  private String readName() {
    int start = pos;
    while (pos < src.length() && !Character.isWhitespace(src.charAt(pos)) && "/>=\"'<".indexOf(src.charAt(pos)) < 0) pos++;
    return src.substring(start, pos);
  }

  private void skipSpace() {
    while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) pos++;
  }

  // Reads the attributes up to the end of the start tag; returns true if the tag has a body.
  private boolean readAttributes(TagInfo node) throws TagException {
    while (true) {
      skipSpace();
      if (pos >= src.length()) throw new TagException(node.name, "The tag " + node.name + " is not closed.", node);
      if (src.startsWith("/>", pos)) {
        pos += 2;
        return false;
      }
      if (src.charAt(pos) == '>') {
        pos++;
        return true;
      }
      String name = readName();
      if (name.length() == 0) throw new TagException(node.name, "Invalid character in the tag " + node.name + ".", node);
      skipSpace();
      String value = "";
      if (pos < src.length() && src.charAt(pos) == '=') {
        pos++;
        skipSpace();
        value = readValue(node);
      }
      node.attributes.addElement(new TagAttribute(name, value));
    }
  }

  private String readValue(TagInfo node) throws TagException {
    int n = src.length();
    if (pos < n && (src.charAt(pos) == '"' || src.charAt(pos) == '\'')) {
      int end = src.indexOf(src.charAt(pos), pos + 1);
      if (end < 0) throw new TagException(node.name, "Unterminated attribute value in " + node.name + ".", node);
      // a quoted value may hold XML's entities (&amp; &lt; &gt; &quot; &#39;), as the schema files write them
      String value = EncoderCore.htmlDecode(src.substring(pos + 1, end));
      pos = end + 1;
      return value;
    }
    // an unquoted value ends at white space, '>' or "/>" outside of brackets
    int start = pos;
    int depth = 0;
    while (pos < n) {
      char c = src.charAt(pos);
      if (c == '[') depth++;
      else if (c == ']') depth--;
      else if (depth <= 0 && (Character.isWhitespace(c) || c == '>' || src.startsWith("/>", pos))) break;
      pos++;
    }
    return src.substring(start, pos);
  }

  // The tag is complete: create its handler and let a nesting handler see its inner tags.
  private static void close(TagInfo node) throws ServiceException {
    node.handler = createHandler(node);
    if (node.handler instanceof NestedTag) {
      for (int i = 0; i < node.children().size(); i++) {
        ((NestedTag) node.handler).setParent((TagInfo) node.children().elementAt(i));
      }
    }
  }

  private static TagHandler createHandler(TagInfo node) throws ServiceException {
    String tag = node.name.toLowerCase();
    if (!tag.startsWith("rsb:")) return null;
    tag = tag.substring(4);
    if (tag.equals("print")) return new PrintTag(node);
    if (tag.equals("select")) return new SelectTag(node);
    if (tag.equals("case")) return new CaseTag(node);
    if (tag.equals("default")) return new DefaultBlock(node);
    if (tag.equals("continue")) return new ContinueTag(node);
    if (tag.equals("unset")) return new ItemAttributeHandler(node);
    if (tag.equals("call")) return new CallTag(node);
    if (ScriptTag.isScriptTag(tag)) return new ScriptTag(tag, node);
    throw new TagException(node.name, "Unknown tag " + node.name + ".", node);
  }
}
