package DortaTra;

/**
 * The x509Certificate value of a PKCS#12 CertBag: an OCTET STRING holding the DER certificate.
 */
class X509CertificateBag extends Asn1Element {
  public X509CertificateBag() {
    tag = 0x04;
  }
}
