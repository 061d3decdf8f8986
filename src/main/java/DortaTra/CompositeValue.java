package DortaTra;

class CompositeValue extends AsnObject
{
   AsnHeader header = new AsnHeader();
   
   public AsnObject nullIndicator = new AsnObject();
   
   public CompositeValue()
   {
      tag = 0x30;
      nullIndicator.setMandatory(false);
      nullIndicator.setPresent(true);
   }
   
   @Override
   public void write(AsnStream buf) throws ProcessException
   {
      AsnStream tmp = new AsnStream();
                
      header.write(tmp);
      if (nullIndicator.isPresent())
         nullIndicator.write(tmp);
      tmp.wrap(tag);
      buf.appendRaw(tmp.getBuffer(),
         tmp.getStart(),
         tmp.getEnd(),
         tmp.getFlags());
   }
   
   @Override
   public void read(AsnStream buf) throws ProcessException
   {
      AsnStream data = buf.readConstructed();
      beforeRead(data);
      header.read(data);
      
      nullIndicator.setPresent(!data.atEnd());
      if (!nullIndicator.isPresent())
      {
         data.close();
      }
      else
      {
         nullIndicator.read(data);
         nullIndicator.checkRead(data);
         data.close();      
      }
   }
}
