package DortaTra;

class ContentParser
  extends Asn1Structure
{
  CertTypeHeader header = new CertTypeHeader();
  ExplicitTaggedField taggedField = new ExplicitTaggedField(160);
  
  public ContentParser()
  {
    tag = 48;
  }
  
  public void writeTo(DerWriter dos)
    throws Asn1Exception
  {
    DerWriter temp = new DerWriter();
    header.writeTo(temp);
    taggedField.writeTo(temp);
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
    Object seq = null;
    if (header.oid.equals("1.2.840.113549.1.9.22.1"))
    {
      cursor = taggedField.parseInner(buf, cursor, new X509CertificateBag());
      if (!taggedField.complete) {
        return cursor;
      }
    }
    else
    {
      new Asn1Exception(224, "Unrecognized Content-Type object identifier " + header.oid);
    }
    return finishParse(buf, cursor);
  }
}
