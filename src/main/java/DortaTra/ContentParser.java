/*
 * Encodes and decodes a tagged sequence made of an object identifier followed by an explicitly
 * tagged field. The field's content is decoded as an X509CertificateBag, and only one identifier
 * value is accepted.
 */
package DortaTra;

class ContentParser
  extends Asn1Element
{
  ObjectIdDecoder header = new ObjectIdDecoder();
  ExplicitTaggedField taggedField = new ExplicitTaggedField(160);
  
  public ContentParser()
  {
    tag = 48;
  }
  
  public void encode(DerWriter out)
  {
    DerWriter temp = new DerWriter();
    header.encode(temp);
    taggedField.encode(temp);
    temp.wrap(tag);
    
    out.write(temp.toByteArray());
  }
  
  protected int decodeContent(byte[] buf, int offset)
  {
    int cursor = offset;
    cursor = header.decode(buf, cursor);
    // An incomplete identifier returns early with the cursor reached so far.
    if (!header.complete) {
      return cursor;
    }
    Object seq = null;
    if (header.value.equals("1.2.840.113549.1.9.22.1"))
    {
      cursor = taggedField.decodeWith(buf, cursor, new X509CertificateBag());
      if (!taggedField.complete) {
        return cursor;
      }
    }
    else
    {
      // Any identifier other than the one accepted value fails with error code 224.
      throw new ProcessException(224, "Unrecognized Content-Type object identifier " + header.value);
    }
    return finishDecode(buf, cursor);
  }
}
