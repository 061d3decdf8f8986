/*
 * Encodes a list of Extension items as one element under tag 48, and supplies Extension as the
 * item type.
 */
package DortaTra;

class ExtensionsSequence extends ExtensionsBase {
    
  public ExtensionsSequence() {
    tag = 48;
  }
    
  @Override
  public void encode(DerWriter encoder) throws ProcessException {
    // Items are encoded into a scratch writer first, so a non-Extension item throws code 222
    // before anything reaches encoder.
    DerWriter temp = new DerWriter();
    for (int i=0; i<items.size(); i++) {
      if (!(items.get(i) instanceof Extension)) {
        throw new ProcessException(222, "Type validation error in Extensions.");
      }
      ((Extension) items.get(i)).encode(temp);
    }
    temp.wrap(tag);
    encoder.write(temp.toByteArray());
  }
    
  @Override
  protected Asn1Element createItem() {
    return new Extension();
  }
  
}
