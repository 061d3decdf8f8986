package DortaTra;

/**
 * An X.509 certificate, kept as read; CertificateStore reads its fields.
 */
class Certificate extends Asn1Element {
  public Certificate() {
    tag = 0x30;
  }
}
