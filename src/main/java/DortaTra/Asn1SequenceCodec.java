package DortaTra;

class Asn1SequenceCodec extends Asn1Element {

  Asn1Element tag;
  Asn1Element length;
  Asn1Element optional;
  private boolean isOptional;

  public Asn1SequenceCodec() {
    tag = new Asn1Element();
    length = new Asn1Element();
    optional = new Asn1Element();
    isOptional = false;
    super.tag = 48;
  }

  @Override
  public void encode(DerWriter writer) {
    DerWriter seqWriter = new DerWriter();
    tag.encode(seqWriter);
    length.encode(seqWriter);
    if (optional.isPresent()) {
      optional.encode(seqWriter);
    }
    seqWriter.wrap(super.tag);
    writer.write(seqWriter.toByteArray());
  }

  @Override
  protected int decodeContent(byte[] input, int offset) {
    int start = tag.decode(input, offset);
    if (!tag.complete)
      return start;
    int end = length.decode(input, start);
    if (!length.complete)
      return end;
    if (!isOptional) {
      if (end >= input.length) {
        return end;
      }
      checkTag(input, end);
    }
    if (optional.isPresent()) {
      end = optional.decode(input, end);
    }
    return finishDecode(input, end);
  }

  private void checkTag(byte[] input, int offset) {
    if (readTag(input, offset) == 48) {
      optional.setPresent(true);
    }
    this.isOptional = true;
  }
}
