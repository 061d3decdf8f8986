/*
 * The outer header is read through the superclass decode, and the inner element then reads the
 * content; decode falls back to a plain Asn1Element as inner, while decodeWith installs the
 * caller's codec when inner is still null.
 */
package DortaTra;

/**
 * An explicitly tagged field: the encoded inner codec wrapped in its own tag.
 */
class ExplicitTaggedField extends Asn1Element {
  Asn1Element inner = null;

  public ExplicitTaggedField() {
    tag = 160; // context-specific, constructed, tag number 0
  }

  public ExplicitTaggedField(int tagValue) {
    tag = tagValue;
  }

  public void encode(DerWriter buffer) {
    DerWriter buf1 = new DerWriter();
    // inner starts as null and must be set before encode is called.
    inner.encode(buf1);
    buf1.wrap(tag);
    buffer.write(buf1.toByteArray());
  }

  public int decode(byte[] buffer, int offset) {
    // A field that already finished decoding consumes nothing.
    if (complete) {
      return offset;
    }
    int offset1 = offset;
    offset1 = super.decode(buffer, offset1);
    if (inner == null) {
      inner = new Asn1Element();
    }
    offset1 = inner.decode(buffer, offset1);
    if (!inner.complete) {
      return offset1;
    }
    return finishDecode(buffer, offset1);
  }

  public int decodeWith(byte[] buffer, int offset, Asn1Element codec) {
    int offset1 = offset;
    offset1 = super.decode(buffer, offset1);
    if (inner == null) {
      inner = codec;
    }
    offset1 = inner.decode(buffer, offset1);
    if (!inner.complete) {
      return offset1;
    }
    return finishDecode(buffer, offset1);
  }

  /**
   * Content is read by inner in decode and decodeWith, so this consumes nothing.
   */
  protected int decodeContent(byte[] buffer, int offset) {
    return offset;
  }
}
