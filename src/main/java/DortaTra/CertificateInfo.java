package DortaTra;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * What is known of one certificate: its encoding, fields, thumbprints and keys.
 */
public class CertificateInfo {
  byte[] encoded;
  String issuer;
  String serialNumber;
  int version;
  String signatureAlgorithm;
  String name;
  String publicKeyAlgorithm;
  int publicKeyLength;
  PublicKey publicKey;
  boolean[] keyUsage;
  String subject;
  String thumbprintMD5;
  String thumbprintSHA1;
  String thumbprintSHA256;
  String subjectAltNames;
  PrivateKey privateKey;

  public CertificateInfo() {
  }

  // reads a DER certificate
  public CertificateInfo(byte[] der) {
    X509Certificate c = parse(der);
    encoded = der;
    subject = c.getSubjectX500Principal().getName();
    issuer = c.getIssuerX500Principal().getName();
    publicKey = c.getPublicKey();
    thumbprintSHA1 = Thumbprints.compute("SHA1", der);
  }

  static X509Certificate parse(byte[] der) {
    try {
      return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    } catch (Exception e) {
      throw new ProcessException(0x10f, "Invalid certificate: " + e.getMessage());
    }
  }

  public String getThumbprint() {
    return thumbprintSHA1;
  }

  // 1 for RSA, 2 for DSA, 0 for any other key
  public int getKeyType() {
    String alg = publicKey != null ? publicKey.getAlgorithm() : privateKey != null ? privateKey.getAlgorithm() : "";
    return alg.equals("RSA") ? 1 : alg.equals("DSA") ? 2 : 0;
  }

  public PublicKey getPublicKey() {
    return publicKey;
  }

  public PrivateKey getPrivateKey() {
    return privateKey;
  }

  public X509Certificate build() {
    return parse(encoded);
  }

  public void setEncoded(byte[] encoded) {
    this.encoded = encoded;
  }

  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public void setSignatureAlgorithm(String signatureAlgorithm) {
    this.signatureAlgorithm = signatureAlgorithm;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPublicKeyAlgorithm(String publicKeyAlgorithm) {
    this.publicKeyAlgorithm = publicKeyAlgorithm;
  }

  public void setPublicKeyLength(int publicKeyLength) {
    this.publicKeyLength = publicKeyLength;
  }

  public void setPublicKey(PublicKey publicKey) {
    this.publicKey = publicKey;
  }

  public void setKeyUsage(boolean[] keyUsage) {
    this.keyUsage = keyUsage;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setThumbprintMD5(String thumbprint) {
    this.thumbprintMD5 = thumbprint;
  }

  public void setThumbprintSHA1(String thumbprint) {
    this.thumbprintSHA1 = thumbprint;
  }

  public void setThumbprintSHA256(String thumbprint) {
    this.thumbprintSHA256 = thumbprint;
  }

  public void setSubjectAltNames(String subjectAltNames) {
    this.subjectAltNames = subjectAltNames;
  }

  public void setPrivateKey(PrivateKey privateKey) {
    this.privateKey = privateKey;
  }
}
