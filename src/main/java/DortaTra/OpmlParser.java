/*
 * Reads an OPML document through an XmlDocument and reports it to an optional OutlineListener.
 * loadFrom resets and loads the file; parseBody then checks for the opml root, passes each head
 * child on as a name/value pair and walks every outline under body depth-first. All navigation is
 * relative: each step into a child path is matched by a step back to "..". That keeps the document
 * cursor where the caller expects it after each loop. Without a listener, parsing still runs but
 * nothing is reported.
 */
package DortaTra;

import java.util.Vector;

/**
 * A parser for OPML XML files.
 **/
public class OpmlParser extends ParserBase {
  private XmlDocument document = null;
  private OutlineListener listener = null;

  /**
   * The listener is taken from source only when source implements OutlineListener; otherwise it
   * stays null and every callback is skipped.
   */
  public OpmlParser(Object source, Object target) {
    super(target);
    if (source instanceof OutlineListener) {
    	listener = (OutlineListener)source;	
    }
    // create the document
    document = new XmlDocument(null, target);
  }

  @Override
  public void close(boolean commit) {
    if (document != null) {
      document.clear();
    }
    super.close(commit);
  }

  /**
   * prepare must run before load, so that settings left by an earlier load are reset first.
   */
  public void loadFrom(String filename) throws ProcessException {
    prepare();
    document.setSkipBlanks(true);
    document.load(filename);
    parseBody();
  }

  public String readValue(String path) throws ProcessException {
    return document.getValue(path);
  }

  /**
   * Only resets the document settings; unlike loadFrom, it neither loads nor parses anything.
   */
  public void load() throws ProcessException {
    prepare();
  }

  private void prepare() throws ProcessException {
    document.reset();
    document.setSkipBlanks(true);
    document.setResolveOnLoad(true);
  }

  private void parseBody() throws ProcessException {
    document.setPath("/");
    // A document whose root element is not "opml" is rejected with error 800 before anything is
    // reported.
    if (!isElement("opml")) {
      throw new ProcessException(800, "Missing OPML root element.");
    }

    // enter the head and go through properties
    if (document.hasPath("head")) {
      // enter the head, scan entries and leave
      document.setPath("head");
      // Each child of head is treated as an XmlAttribute and reported in document order.
      Vector children = document.getChildren();
      for (int i = 0; i < children.size(); i++) {
        XmlAttribute item = (XmlAttribute)children.get(i);
        onAttribute(item.getName(), item.getValue());
      }
      document.setPath("..");
    }

    // parse the body
    if (document.hasPath("body")) {
      // parse the body, enter every outline
      document.setPath("body");
      // Child paths are 1-based, so i runs from 1 up to the child count. Children that are not
      // outlines are entered and left again without being reported.
      for (int i = 1; i <= document.getChildren().size(); i++) {
        document.setPath("[" + i + "]");
        if (isElement("outline")) {
          parseOutline(0);
        }
        document.setPath("..");
      }
      document.setPath("..");
    }
  }

  /**
   * depth is 0 for outlines directly under body and grows by one per nesting level. Each outline
   * is reported before its children.
   */
  private void parseOutline(int depth) throws ProcessException {
    XmlAttribute attribute = null;

    // load the outline's properties
    StringBuffer other = new StringBuffer();
    String text = "";
    String type = "";
    String title = "";
    String url = "";
    String xml = "";
    String html = "";
    String created = "";
    String desc = "";

    // Known attribute names fill fixed fields, and a repeated name keeps its last value.
    // Unrecognized attributes are collected by name only, and their values are dropped. For
    // example, attributes text, foo and bar set text and give other = "foo,bar".
    for (int i = 0; i < document.attributes.size(); i++) {
      attribute = (XmlAttribute)document.attributes.elementAt(i);
      if (attribute.getName().equals("text")) {
        text = attribute.getValue();
      }
      else
      if (attribute.getName().equals("type")) {
        type = attribute.getValue();
      }
      else
      if (attribute.getName().equals("title")) {
        title = attribute.getValue();
      }
      else
      if (attribute.getName().equals("url")) {
        url = attribute.getValue();
      }
      else
      if (attribute.getName().equals("xmlUrl")) {
        xml = attribute.getValue();
      }
      else
      if (attribute.getName().equals("htmlUrl")) {
        html = attribute.getValue();
      }
      else
      if (attribute.getName().equals("created")) {
        created = attribute.getValue();
      }
      else
      if (attribute.getName().equals("description")) {
        desc = attribute.getValue();
      }
      else {
        // comma-sep list of extra attributes in outline
        if (other.length() > 0) {
          other.append(",");
        }
        other.append(attribute.getName());
      }
    }

    // notify caller
    onOutline(depth, text, type, title, url, xml, html, created, desc, other.toString());

    // go through outline children
    for (int i = 1; i <= document.getChildren().size(); i++) {
      // Each child is entered, parsed one level deeper if it is an outline, and left again, so the
      // next index resolves against this same outline.
      document.setPath("[" + i + "]");
      if (isElement("outline")) {
        parseOutline(depth + 1);
      }
      document.setPath("..");
    }
  }

  private boolean isElement(String name) throws ProcessException {
    return document.getElementName().equals(name);
  }

  /**
   * These hooks forward to the listener when one was given; without one they do nothing.
   */
  protected void onAttribute(String name, String value) {
  	if(listener != null) listener.onPair(name, value);	
  }

  protected void onOutline(int depth, String text, String type, String title, String url, String xml, String html, String date, String desc, String other) {
  	if(listener != null) listener.onOutline(depth, text, type, title, url, xml, html, date, desc, other);
  }
}
