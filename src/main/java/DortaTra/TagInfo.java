package DortaTra;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A tag of a parsed script: its name, its attributes (TagAttribute), the text directly inside it,
 * the tags inside it and the handler that runs it.
 */
public class TagInfo {
  String name;
  Vector attributes = new Vector();
  String text = "";
  int position;
  TagHandler handler;
  private Vector children = new Vector();

  TagInfo(String name, int position) {
    this.name = name;
    this.position = position;
  }

  public Vector children() {
    return this.children;
  }

  public void attach(TagInfo node) {
    if (!this.children.contains(node)) this.children.addElement(node);
  }

  /**
   * Returns the value of the named attribute, or null if the tag does not have it.
   */
  String getAttribute(String attr) {
    Enumeration en = this.attributes.elements();
    while (en.hasMoreElements()) {
      TagAttribute a = (TagAttribute) en.nextElement();
      if (a.getName().equalsIgnoreCase(attr)) return a.getValue();
    }
    return null;
  }

  /**
   * Returns the inner tags of the given name, e.g. the attr, input or output entries of rsb:info.
   */
  Vector children(String tag) {
    Vector v = new Vector();
    for (int i = 0; i < this.children.size(); i++) {
      TagInfo n = (TagInfo) this.children.elementAt(i);
      if (n.name.equalsIgnoreCase(tag)) v.addElement(n);
    }
    return v;
  }
}
