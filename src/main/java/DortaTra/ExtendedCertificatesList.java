/*
 * DER-encodes a collection of ExtendedCertificateChoice items under tag 49. Each item is encoded
 * into a temporary writer, the whole content is wrapped with the tag, and the bytes are appended
 * to the output. createItem supplies the element type for new items.
 */
package DortaTra;

class ExtendedCertificatesList extends ExtensionsBase {
    public ExtendedCertificatesList() {
        this.tag = 49;
    }

    @Override
    public void encode(DerWriter output) throws ProcessException {
        DerWriter content = new DerWriter();

        for (int i = 0; i < this.items.size(); ++i) {
            // Every item must be an Asn1Element; otherwise error 222 is raised before anything
            // reaches output.
            if (!(this.items.get(i) instanceof Asn1Element))
                throw new ProcessException(222, "Type validation error in ExtendedCertificatesAndCertificates.");
            ((ExtendedCertificateChoice) this.items.get(i)).encode(content);
        }

        content.wrap(this.tag);
        output.write(content.toByteArray());
    }

    @Override
    protected Asn1Element createItem() {
        return new ExtendedCertificateChoice();
    }
}
