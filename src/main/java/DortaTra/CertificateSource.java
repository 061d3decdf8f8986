package DortaTra;

/**
 * A source of certificates: loads them, then selects one.
 */
interface CertificateSource {
  void setSignatureData(int flags, byte[] data, String password);

  CertificateInfo signData(String name, byte[] encoded);
}
