package DortaTra;

class CompositeValue extends Asn1Element
{
   ObjectIdDecoder header = new ObjectIdDecoder();
   
   public Asn1Element nullIndicator = new Asn1Element();
   
   public CompositeValue()
   {
      tag = 0x30;
      nullIndicator.setPresent(true);
   }
   
   @Override
   public void encode(DerWriter buf)
   {
      DerWriter tmp = new DerWriter();
                
      header.encode(tmp);
      if (nullIndicator.isPresent())
         nullIndicator.encode(tmp);
      tmp.wrap(tag);
      buf.write(tmp.toByteArray());
   }
   
   @Override
   public void read(DerReader buf)
   {
      DerReader data = buf.readConstructed();
      checkTag(data);
      header.read(data);
      
      nullIndicator.setPresent(!data.atEnd());
      if (!nullIndicator.isPresent())
      {
         data.close();
      }
      else
      {
         nullIndicator.read(data);
         nullIndicator.checkTag(data);
         data.close();      
      }
   }
}
