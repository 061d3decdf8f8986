package DortaTra;

/**
 * A PKCS#6 extended certificate ([0] IMPLICIT in ExtendedCertificateOrCertificate), kept as read.
 */
class ExtendedCertificate extends Asn1Element {
  public ExtendedCertificate() {
    tag = 0xa0;
  }
}
