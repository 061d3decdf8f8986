package DortaTra;

class PkcsContentParser
  extends Asn1Structure
{
  ContentTypeHeader header = new ContentTypeHeader();
  ExplicitTaggedField taggedField = new ExplicitTaggedField(160);
  private SecurityProvider provider;
  
  public PkcsContentParser()
  {
    tag = 48;
  }
  
  public PkcsContentParser(SecurityProvider provider)
  {
    this.provider = provider;
    tag = 48;
  }
  
  public void writeTo(DerWriter dos)
    throws Asn1Exception
  {
    DerWriter temp = new DerWriter();
    header.writeTo(temp);
    if (taggedField.isPresent()) {
      taggedField.writeTo(temp);
    }
    temp.wrapWithTag(tag);
    
    dos.writeBytes(temp.toByteArray());
  }
  
  protected int parseContent(byte[] buf, int offset)
  {
    int cursor = offset;
    cursor = header.parse(buf, cursor);
    if (!header.complete) {
      return cursor;
    }
    int top = header.offset + header.length;
    if (indefiniteLength)
    {
      if (cursor + 1 >= buf.length) {
        return cursor;
      }
      if ((byteAt(buf, cursor) == 0) && (byteAt(buf, cursor + 1) == 0)) {
        taggedField.setPresent(false);
      }
    }
    else if (top >= length)
    {
      taggedField.setPresent(false);
    }
    if (taggedField.isPresent()) {
      if (header.oid.equals("1.2.840.113549.1.7.3"))
      {
        cursor = taggedField.parseInner(buf, cursor, new EnvelopedData(provider));
      }
      else if (header.oid.equals("1.2.840.113549.1.7.2"))
      {
        cursor = taggedField.parseInner(buf, cursor, new SignedData(provider));
      }
      else if (header.oid.equals("1.2.840.113549.1.7.1"))
      {
        cursor = taggedField.parseInner(buf, cursor, new DataContent(provider));
      }
      else if (header.oid.equals("1.2.840.113549.1.9.16.1.9"))
      {
        cursor = taggedField.parseInner(buf, cursor, new CompressedData(provider));
      }
      else if (header.oid.equals("1.2.840.113549.1.7.6"))
      {
        cursor = taggedField.parseInner(buf, cursor, new EncryptedData());
      }
      else
      {
        throw new Asn1Exception(224, "Unrecognized Content-Type object identifier " + header.oid);
      }
    }
    if ((taggedField.isPresent()) && (!taggedField.complete)) {
      return cursor;
    }
    return finishParse(buf, cursor);
  }
}
