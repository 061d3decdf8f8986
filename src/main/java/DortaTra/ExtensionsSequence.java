package DortaTra;

class ExtensionsSequence extends SequenceBase {
    
  public ExtensionsSequence() {
    tag = 48;
  }
    
  @Override
  public void encode(DerEncoder encoder) throws ErrorCodeException {
    DerEncoder temp = new DerEncoder();
    for (int i=0; i<elements.size(); i++) {
      if (!(elements.get(i) instanceof Extension)) {
        String message = "Type validation error in Extensions.";
        throw new ErrorCodeException(222, message);
      }
      ((Extension) elements.get(i)).encode(temp);
    }
    temp.writeTag(tag);
    encoder.write(temp.toByteArray());
  }
    
  @Override
  protected Asn1Object newElement() {
    return new Extension();
  }
  
}
