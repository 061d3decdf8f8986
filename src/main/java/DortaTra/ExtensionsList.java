package DortaTra;

class ExtensionsList extends ExtensionsBase {
  public ExtensionsList() {
    tag = 49;
  }

  public void encode(AsnOutput output) throws ProcessException {
    AsnOutput buffer = new AsnOutput();
    for (int i = 0; i < items.size(); i++) {
      if (!(items.get(i) instanceof AsnElement)) {
        throw new ProcessException(222, "Type validation error in ExtendedCertificatesAndCertificates.");
      }
      ((ExtraData) items.get(i)).encode(buffer);
    }
    buffer.wrap(tag);
    output.write(buffer.toByteArray());
  }

  protected AsnElement createItem() {
    return new ExtraData();
  }
}
