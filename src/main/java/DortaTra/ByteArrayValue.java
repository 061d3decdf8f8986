package DortaTra;

class ByteArrayValue extends AsnObject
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
   public void write(AsnStream b) throws ProcessException
   {
      b.writeValue(data, tag);
   }
   
   @Override
   public void read(AsnStream buf) throws ProcessException
   {
      data = buf.readValue();
      afterRead(buf);
   }
}
