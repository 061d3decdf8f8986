/*
 * An ASN.1 element with tag 48, the DER constructed SEQUENCE tag, that holds two child elements
 * and encodes and decodes them in a fixed order.
 */
package DortaTra;

class ChainedDecoder2 extends Asn1Element
{
  FormatterBase firstDecoder = new FormatterBase();
  Asn1Element secondDecoder = new Asn1Element();

  public ChainedDecoder2(){this.tag = 48;}

  @Override
  public void encode(DerWriter out)
    throws ProcessException
  {
    DerWriter buffer = new DerWriter();

    this.firstDecoder.encode(buffer);
    this.secondDecoder.encode(buffer);

    // Both children are written into a separate buffer first so that wrap can prefix a tag and
    // length covering their combined bytes.
    buffer.wrap(tag);
    out.write(buffer.toByteArray());
  }

  @Override
  protected int decodeContent(byte[] data, int offset)
  {
    int position = this.firstDecoder.decode(data, offset);
    // If a child reports that it is incomplete, decoding stops and returns the position reached so
    // far. The second child and finishDecode are then not run.
    if (!this.firstDecoder.complete) return position;

    position = this.secondDecoder.decode(data, position);
    if (!this.secondDecoder.complete) return position;

    return finishDecode(data, position);
  }
}
