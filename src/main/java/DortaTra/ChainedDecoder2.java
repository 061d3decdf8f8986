package DortaTra;

class ChainedDecoder2 extends EncodedNode
{
  FormatterBase firstDecoder = new FormatterBase();
  ElementDecoder secondDecoder = new ElementDecoder();

  public ChainedDecoder2(){this.tag = 48;}

  @Override
  public void writeTo(EncodingBuffer out)
    throws ProcessException
  {
    EncodingBuffer buffer = new EncodingBuffer();

    this.firstDecoder.writeTo(buffer);
    this.secondDecoder.writeTo(buffer);

    buffer.complete();
    out.writeBytes(buffer.toByteArray());
  }

  @Override
  protected int decodeChain(byte[] data, int offset)
  {
    int position = this.firstDecoder.decode(data, offset);
    if (!this.firstDecoder.decoded) return position;

    position = this.secondDecoder.decode(data, position);
    if (!this.secondDecoder.decoded) return position;

    return finishDecode(data, position);
  }
}
