package DortaTra;

/**
 * PKCS#7 encryptedData content, kept as read.
 */
class EncryptedData extends Asn1Element {
  public EncryptedData() {
    tag = 0x30;
  }
}
