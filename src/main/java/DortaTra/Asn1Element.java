package DortaTra;

/**
 * Base of the ASN.1 elements. An element is decoded either from a buffer at an offset
 * (decode(byte[],int), which can be called again with more data when the buffer ended early),
 * or from a DerReader (read). Without a subclass it holds any one value as it was read.
 */
class Asn1Element {
  int tag;
  int offset;
  int length;
  byte[] contents = new byte[0];
  boolean indefiniteLength;
  boolean complete;
  int start = -1;
  private boolean present = true;
  private boolean reading;

  public boolean isPresent() {
    return present;
  }

  public void setPresent(boolean present) {
    this.present = present;
  }

  public void encode(DerWriter out) {
    out.writeValue(contents, tag);
  }

  public void read(DerReader in) {
    if (!reading) {
      // decoded as a whole, so that subclasses that decode their contents field by field do
      start = -1;
      complete = false;
      decode(in.readElement(), 0);
      return;
    }
    contents = in.readBytes();
    tag = in.getTag();
    length = contents.length;
    decode();
  }

  // called once the contents were read
  protected void decode() {
  }

  // throws when the value last read from in does not have this element's tag
  protected void checkTag(DerReader in) {
    if (tag != 0 && in.getTag() != tag) {
      throw new ProcessException(222, "Unexpected ASN.1 tag " + in.getTag() + ", expected " + tag + ".");
    }
  }

  /**
   * Decodes this element from b at off; returns the offset reached. The element is complete
   * when its end was reached; else call again with more data from the returned offset.
   */
  public int decode(byte[] b, int off) {
    if (complete) {
      return off;
    }
    if (start < 0) {
      int[] h = DerReader.header(b, off);
      if (h == null) {
        return off;
      }
      offset = off;
      tag = b[off] & 0xff;
      length = h[1];
      indefiniteLength = h[1] < 0;
      start = off + h[0];
      off = start;
    }
    return decodeContent(b, off);
  }

  // decodes the contents from off; by default the whole value is read at once
  protected int decodeContent(byte[] b, int off) {
    int end;
    try {
      end = DerReader.endOf(b, offset, b.length);
    } catch (ProcessException e) {
      return off;
    }
    reading = true;
    try {
      read(new DerReader(b, offset, end));
    } finally {
      reading = false;
    }
    complete = true;
    return end;
  }

  // checks the end of the contents (or eats the 00 00 of an indefinite length) at off
  protected int finishDecode(byte[] b, int off) {
    if (indefiniteLength) {
      if (off + 2 > b.length) {
        return off;
      }
      if (b[off] != 0 || b[off + 1] != 0) {
        throw new ProcessException(446, "Error decoding: end of contents expected.");
      }
      off += 2;
    } else if (off != start + length) {
      throw new ProcessException(446, "Error decoding: length mismatch.");
    }
    complete = true;
    return off;
  }

  // the tag at off, or -1 when the buffer ends there
  protected int readTag(byte[] b, int off) {
    return off < b.length ? b[off] & 0xff : -1;
  }
}
