/*
 * Encodes and decodes a DER sequence of two required child elements plus an optional third. encode
 * collects the children in a separate writer, wraps them with the sequence tag and copies the
 * bytes out. decodeContent decodes the children in order and returns early when one is not
 * complete.
 */
package DortaTra;

class Asn1SequenceCodec extends Asn1Element {

  Asn1Element first;
  Asn1Element second;
  Asn1Element optional;
  private boolean optionalChecked;

  public Asn1SequenceCodec() {
    first = new Asn1Element();
    second = new Asn1Element();
    optional = new Asn1Element();
    optionalChecked = false;
    // 48 is 0x30, the DER tag of a constructed SEQUENCE.
    super.tag = 48;
  }

  @Override
  public void encode(DerWriter writer) {
    DerWriter seqWriter = new DerWriter();
    first.encode(seqWriter);
    second.encode(seqWriter);
    if (optional.isPresent()) {
      optional.encode(seqWriter);
    }
    seqWriter.wrap(super.tag);
    writer.write(seqWriter.toByteArray());
  }

  @Override
  protected int decodeContent(byte[] input, int offset) {
    int start = first.decode(input, offset);
    if (!first.complete)
      return start;
    int end = second.decode(input, start);
    if (!second.complete)
      return end;
    if (!optionalChecked) {
      // If the input ends right after the second element, this returns without setting
      // optionalChecked, so the optional element is left undecided instead of being ruled out.
      if (end >= input.length) {
        return end;
      }
      checkOptional(input, end);
    }
    if (optional.isPresent()) {
      end = optional.decode(input, end);
    }
    return finishDecode(input, end);
  }

  private void checkOptional(byte[] input, int offset) {
    // The optional element counts as present only when the next tag is also 48.
    if (readTag(input, offset) == 48) {
      optional.setPresent(true);
    }
    this.optionalChecked = true;
  }
}
