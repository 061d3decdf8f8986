package DortaTra;

class PkcsContentParser
  extends Asn1Element
{
  ObjectIdDecoder header = new ObjectIdDecoder();
  ExplicitTaggedField taggedField = new ExplicitTaggedField(160);
  private java.security.Provider provider;
  
  public PkcsContentParser()
  {
    tag = 48;
  }
  
  public PkcsContentParser(java.security.Provider provider)
  {
    this.provider = provider;
    tag = 48;
  }
  
  /**
   * The [0] field is written only when present.
   */
  public void encode(DerWriter out)
  {
    DerWriter temp = new DerWriter();
    header.encode(temp);
    if (taggedField.isPresent()) {
      taggedField.encode(temp);
    }
    temp.wrap(tag);
    
    out.write(temp.toByteArray());
  }
  
  protected int decodeContent(byte[] buf, int offset)
  {
    int cursor = offset;
    cursor = header.decode(buf, cursor);
    if (!header.complete) {
      return cursor;
    }
    // Bytes of this element consumed so far, counted from its start.
    int top = cursor - start;
    // With indefinite length, two zero bytes next mark the end of contents, so the [0] field is
    // absent.
    if (indefiniteLength)
    {
      // With fewer than two bytes left, return and wait for more input.
      if (cursor + 1 >= buf.length) {
        return cursor;
      }
      if ((readTag(buf, cursor) == 0) && (readTag(buf, cursor + 1) == 0)) {
        taggedField.setPresent(false);
      }
    }
    else if (top >= length)
    {
      // If the identifier already used up the definite length, there is no [0] field.
      taggedField.setPresent(false);
    }
    // An unknown identifier throws only when the field is present. Only EncryptedData is built
    // without the provider.
    if (taggedField.isPresent()) {
      if (header.value.equals("1.2.840.113549.1.7.3"))
      {
        cursor = taggedField.decodeWith(buf, cursor, new EnvelopedData(provider));
      }
      else if (header.value.equals("1.2.840.113549.1.7.2"))
      {
        cursor = taggedField.decodeWith(buf, cursor, new SignedData(provider));
      }
      else if (header.value.equals("1.2.840.113549.1.7.1"))
      {
        cursor = taggedField.decodeWith(buf, cursor, new DataContent(provider));
      }
      else if (header.value.equals("1.2.840.113549.1.9.16.1.9"))
      {
        cursor = taggedField.decodeWith(buf, cursor, new CompressedData(provider));
      }
      else if (header.value.equals("1.2.840.113549.1.7.6"))
      {
        cursor = taggedField.decodeWith(buf, cursor, new EncryptedData());
      }
      else
      {
        throw new ProcessException(224, "Unrecognized Content-Type object identifier " + header.value);
      }
    }
    // If the field started but is incomplete, the cursor is returned without finishing.
    if ((taggedField.isPresent()) && (!taggedField.complete)) {
      return cursor;
    }
    return finishDecode(buf, cursor);
  }
}
