package DortaTra;

import java.util.Vector;

class RdnSequence extends Asn1Base {
   Vector entries = new Vector();

   public RdnSequence() {
      // Constructed SET tag (0x31).
      tag = 49;
   }

   public void add(RelativeName name) {
      this.entries.add(name);
   }

   @Override
   public void encode(Asn1Buffer output) throws ErrorCodeException {
      Asn1Buffer content = new Asn1Buffer();

      for(int i = 0; i < this.entries.size(); ++i) {
         if(this.entries.get(i) instanceof RelativeName) {
            ((RelativeName)this.entries.get(i)).encode(content);
         } else {
            throw new ErrorCodeException(222, "Type validation error in RDNSequence.");
         }
      }

      content.setTag(this.tag);
      output.write(content.getBytes(), content.getOffset(), content.getLength(), content.getHeader());
   }

   @Override
   public void decode(Asn1Buffer input) throws ErrorCodeException {
      input = input.openNested();
      this.checkTag(input);
      this.entries = new Vector();

      while(!input.isAtEnd()) {
         RelativeName name = new RelativeName();
         name.decode(input);
         this.entries.add(name);
      }

      input.finish();
   }
}
