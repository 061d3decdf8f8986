package DortaTra;

import java.util.Vector;

/**
 * A SET OF or SEQUENCE OF elements; subclasses name the element type.
 */
abstract class ExtensionsBase extends Asn1Element {
  Vector items = new Vector();

  protected abstract Asn1Element createItem();

  public int count() {
    return items.size();
  }

  public Asn1Element item(int i) {
    return (Asn1Element) items.get(i);
  }

  public void read(DerReader in) {
    DerReader inner = in.readConstructed();
    tag = in.getTag();
    items = new Vector();
    while (!inner.atEnd()) {
      Asn1Element e = createItem();
      e.read(inner);
      items.add(e);
    }
  }

  protected int decodeContent(byte[] b, int off) {
    while (true) {
      if (indefiniteLength ? off + 2 <= b.length && b[off] == 0 && b[off + 1] == 0 : off >= start + length) {
        return finishDecode(b, off);
      }
      Asn1Element last = items.isEmpty() ? null : (Asn1Element) items.lastElement();
      if (last == null || last.complete) {
        if (off >= b.length) {
          return off;
        }
        last = createItem();
        items.add(last);
      }
      off = last.decode(b, off);
      if (!last.complete) {
        return off;
      }
    }
  }
}
