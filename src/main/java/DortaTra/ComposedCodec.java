/*
 * Constructed element with tag 48 holding two required children and one optional third; encode
 * nests their encodings in a fresh writer and wraps them in the tag, and decodeContent reads the
 * children in order before finishDecode.
 */
package DortaTra;

class ComposedCodec extends Asn1Element {
  Asn1Element first = null;
  Asn1Element second = null;
  Asn1Element optional = null;
  /**
   * Set once readFlag has decided whether the optional child exists, so a later call does not read
   * the tag again.
   */
  private boolean flagRead = false;

  public ComposedCodec() {
    first = new Asn1Element();
    second = new Asn1Element();
    optional = new Asn1Element();
    tag = 48;
  }

  public void encode(DerWriter buffer) {
    DerWriter buffer1 = new DerWriter();
    first.encode(buffer1);
    second.encode(buffer1);
    if (optional.isPresent()) {
      optional.encode(buffer1);
    }
    buffer1.wrap(tag);
    buffer.write(buffer1.toByteArray());
  }

  protected int decodeContent(byte[] buffer, int offset) {
    int i = offset;
    i = first.decode(buffer, i);
    // An incomplete child stops decoding, and the offset reached so far is returned.
    if (!first.complete) {
      return i;
    }
    i = second.decode(buffer, i);
    if (!second.complete) {
      return i;
    }
    if (!flagRead) {
      // With no byte left after the second child, presence stays undecided and flagRead stays
      // false.
      if (i >= buffer.length) {
        return i;
      }
      readFlag(buffer, i);
    }
    if (optional.isPresent()) {
      i = optional.decode(buffer, i);
    }
    return finishDecode(buffer, i);
  }

  // The optional field is present when the next tag is 2.
  private void readFlag(byte[] buffer, int offset) {
    boolean flag = readTag(buffer, offset) == 2;
    optional.setPresent(flag);
    flagRead = true;
  }
}
