package DortaTra;

class ComposedCodec extends Asn1Element {
  Asn1Element abytecodec = null;
  Asn1Element biguintcodec = null;
  Asn1Element booleancodec = null;
  private boolean flagRead = false;

  public ComposedCodec() {
    abytecodec = new Asn1Element();
    biguintcodec = new Asn1Element();
    booleancodec = new Asn1Element();
    tag = 48;
  }

  public void encode(DerWriter buffer) {
    DerWriter buffer1 = new DerWriter();
    abytecodec.encode(buffer1);
    biguintcodec.encode(buffer1);
    if (booleancodec.isPresent()) {
      booleancodec.encode(buffer1);
    }
    buffer1.wrap(tag);
    buffer.write(buffer1.toByteArray());
  }

  protected int decodeContent(byte[] buffer, int offset) {
    int i = offset;
    i = abytecodec.decode(buffer, i);
    if (!abytecodec.complete) {
      return i;
    }
    i = biguintcodec.decode(buffer, i);
    if (!biguintcodec.complete) {
      return i;
    }
    if (!flagRead) {
      if (i >= buffer.length) {
        return i;
      }
      readFlag(buffer, i);
    }
    if (booleancodec.isPresent()) {
      i = booleancodec.decode(buffer, i);
    }
    return finishDecode(buffer, i);
  }

  // The optional field is present when the next tag is 2.
  private void readFlag(byte[] buffer, int offset) {
    boolean flag = readTag(buffer, offset) == 2;
    booleancodec.setPresent(flag);
    flagRead = true;
  }
}
