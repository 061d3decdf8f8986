package DortaTra;

class Asn1SequenceCodec extends Asn1Codec {

  TagElement tag;
  LengthElement length;
  OptionalElement optional;
  private boolean isOptional;

  public Asn1SequenceCodec() {
    tag = new TagElement();
    length = new LengthElement();
    optional = new OptionalElement();
    isOptional = false;
    this.tagValue = 48;
  }

  @Override
  public void encode(Asn1Writer writer) throws ProcessException {
    Asn1Writer seqWriter = new Asn1Writer();
    tag.encode(seqWriter);
    length.encode(seqWriter);
    if (optional.isPresent()) {
      optional.encode(seqWriter);
    }
    seqWriter.setTag(this.tagValue);
    writer.append(seqWriter.toBytes());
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
    return decodeValue(input, end);
  }

  private void checkTag(byte[] input, int offset) {
    if (readTag(input, offset) == 48) {
      optional.setPresent(true);
    }
    this.isOptional = true;
  }
}
