package DortaTra;

class ExtendedCertificatesList extends Asn1Collection {
    public ExtendedCertificatesList() {
        this.tag = 49;
    }

    @Override
    public void serialize(DerWriter output) throws ProcessException {
        DerWriter content = new DerWriter();

        for (int i = 0; i < this.items.size(); ++i) {
            if (!(this.items.get(i) instanceof Asn1Element))
                throw new ProcessException(222, "Type validation error in ExtendedCertificatesAndCertificates.");
            ((ExtendedCertificateOrCertificate) this.items.get(i)).serialize(content);
        }

        content.wrap(this.tag);
        output.write(content.toByteArray());
    }

    @Override
    protected Asn1Element createItem() {
        return new ExtendedCertificateOrCertificate();
    }
}
