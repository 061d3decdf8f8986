package DortaTra;

class ByteArrayValue extends Asn1Element
{
   byte[] data = new byte[0];
   
   public ByteArrayValue()
   {
      tag = 0x3;
   }
   
   public ByteArrayValue(byte[] data)
   {
      tag = 0x3;
      this.data = data;
   }
   
   @Override
   public void encode(DerWriter b)
   {
      b.writeValue(data, tag);
   }
   
   @Override
   public void read(DerReader buf)
   {
      data = buf.readBytes();
      checkTag(buf);
   }
}
