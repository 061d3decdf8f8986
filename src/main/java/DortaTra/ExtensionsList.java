/*
 * Encodes its items one after another inside tag 49; createItem hands the base class
 * ExtendedCertificateChoice instances.
 */
package DortaTra;

class ExtensionsList extends ExtensionsBase {
  public ExtensionsList() {
    tag = 49;
  }

  public void encode(DerWriter output) throws ProcessException {
    DerWriter buffer = new DerWriter();
    for (int i = 0; i < items.size(); i++) {
      // An item that is not an Asn1Element aborts with error 222 before anything reaches output.
      if (!(items.get(i) instanceof Asn1Element)) {
        throw new ProcessException(222, "Type validation error in ExtendedCertificatesAndCertificates.");
      }
      ((ExtendedCertificateChoice) items.get(i)).encode(buffer);
    }
    buffer.wrap(tag);
    output.write(buffer.toByteArray());
  }

  protected Asn1Element createItem() {
    return new ExtendedCertificateChoice();
  }
}
