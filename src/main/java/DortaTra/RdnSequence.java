package DortaTra;

import java.util.Vector;

class RdnSequence extends Asn1Element {
   Vector entries = new Vector();

   public RdnSequence() {
      // Constructed SET tag (0x31).
      tag = 49;
   }

   public void add(CompositeValue name) {
      this.entries.add(name);
   }

   @Override
   public void encode(DerWriter output) {
      DerWriter content = new DerWriter();

      for(int i = 0; i < this.entries.size(); ++i) {
         if(this.entries.get(i) instanceof CompositeValue) {
            ((CompositeValue)this.entries.get(i)).encode(content);
         } else {
            throw new ProcessException(222, "Type validation error in RDNSequence.");
         }
      }

      content.wrap(this.tag);
      output.write(content.toByteArray());
   }

   @Override
   public void read(DerReader input) {
      input = input.readConstructed();
      this.checkTag(input);
      this.entries = new Vector();

      while(!input.atEnd()) {
         CompositeValue name = new CompositeValue();
         name.read(input);
         this.entries.add(name);
      }

      input.close();
   }
}
