package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Asn1PkiTest {
  @TempDir
  static File dir;
  static KeyStore ks;
  static X509Certificate alpha, beta;
  static byte[] p7b;

  // certificates and keys written by the JDK's keytool
  @BeforeAll
  static void keys() throws Exception {
    File store = new File(dir, "ks.p12");
    for (String[] a : new String[][] {{"alpha", "CN=Alpha,O=Test", "RSA"}, {"beta", "CN=Beta,O=Test", "DSA"}}) {
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
          "-storepass", "changeit", "-alias", a[0], "-dname", a[1], "-keyalg", a[2], "-keysize", "1024",
          "-ext", "SAN=dns:" + a[0] + ".example").inheritIO().start();
      assertEquals(0, p.waitFor());
    }
    ks = KeyStore.getInstance("PKCS12");
    ks.load(new FileInputStream(store), "changeit".toCharArray());
    alpha = (X509Certificate) ks.getCertificate("alpha");
    beta = (X509Certificate) ks.getCertificate("beta");
    p7b = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(alpha, beta)).getEncoded("PKCS7");
  }

  static byte[] encode(Asn1Element e) {
    DerWriter w = new DerWriter();
    e.encode(w);
    return w.toByteArray();
  }

  @Test
  void derRoundTripsAndReadsOids() throws Exception {
    byte[] der = alpha.getEncoded();
    Asn1Element any = new Asn1Element();
    assertEquals(der.length, any.decode(der, 0));
    assertArrayEquals(der, encode(any));
    // certificate -> tbsCertificate -> [0] version, serial, signature AlgorithmIdentifier
    DerReader tbs = new DerReader(der).readConstructed().readConstructed();
    tbs.readBytes();
    tbs.readBytes();
    ChainedDecoder2 alg = new ChainedDecoder2();
    alg.read(tbs);
    assertEquals(alpha.getSigAlgOID(), alg.firstDecoder.value);
    // issuer Name: a SEQUENCE of RDNs (SET of AttributeTypeAndValue); the first (in DER order) is O=Test
    RdnSequence rdn = new RdnSequence();
    rdn.read(tbs.readConstructed());
    CompositeValue cn = (CompositeValue) rdn.entries.get(0);
    assertEquals("2.5.4.10", cn.header.value);
    assertEquals("Test", new String(cn.nullIndicator.contents));
    assertThrows(ProcessException.class, () -> new CompositeValue().read(new DerReader(new byte[] {0x31, 0x03, 0x06, 0x01, 0x2a})));
    ObjectIdDecoder oid = new ObjectIdDecoder();
    oid.value = "1.2.840.113549.1.1.11";
    byte[] enc = encode(oid);
    ObjectIdDecoder back = new ObjectIdDecoder();
    back.decode(enc, 0);
    assertEquals(oid.value, back.value);
  }

  @Test
  void publicKeyInfoParserReadsJdkKeys() throws Exception {
    PublicKeyInfoParser rsa = new PublicKeyInfoParser();
    byte[] spki = alpha.getPublicKey().getEncoded();
    assertEquals(spki.length, rsa.decode(spki, 0));
    java.security.interfaces.RSAPublicKey k = (java.security.interfaces.RSAPublicKey) alpha.getPublicKey();
    assertEquals(k.getModulus(), new java.math.BigInteger(1, ((DerSequence) rsa.publicKey).firstField.contents));
    assertArrayEquals(spki, encode(rsa));
    PublicKeyInfoParser dsa = new PublicKeyInfoParser();
    dsa.decode(beta.getPublicKey().getEncoded(), 0);
    assertEquals(((java.security.interfaces.DSAPublicKey) beta.getPublicKey()).getY(), new java.math.BigInteger(1, dsa.publicKey.contents));
  }

  @Test
  void pkcs7SignedDataDecodesInPartsAndReencodes() {
    PkcsContentParser ci = new PkcsContentParser();
    int off = ci.decode(Arrays.copyOf(p7b, p7b.length / 2), 0);
    assertFalse(ci.complete);
    assertEquals(p7b.length, ci.decode(p7b, off));
    assertTrue(ci.complete);
    SignedData sd = (SignedData) ci.taggedField.inner;
    assertEquals(2, sd.certificates.count());
    assertArrayEquals(p7b, encode(ci));

    ContentParser bag = new ContentParser();
    DerWriter w = new DerWriter();
    w.writeObjectId("1.2.840.113549.1.9.22.2", 6);
    w.wrap(0x30);
    assertThrows(ProcessException.class, () -> bag.decode(w.toByteArray(), 0));
  }

  @Test
  void certificateLoaderSelectsFromP7b() throws Exception {
    CertificateLoader der = new CertificateLoader();
    der.setSignatureData(0, p7b, null);
    CertificateInfo info = der.signData("CN=Beta, O=Test", null);
    assertEquals(hex(MessageDigest.getInstance("SHA-1").digest(beta.getEncoded())), info.getThumbprint());
    assertEquals(2, info.getKeyType());
    assertEquals("2:beta.example", info.subjectAltNames);

    File pem = new File(dir, "certs.p7b");
    Files.write(pem.toPath(), ("-----BEGIN PKCS7-----\r\n" + Base64.getMimeEncoder().encodeToString(p7b) + "\r\n-----END PKCS7-----\r\n").getBytes());
    CertificateLoader file = new CertificateLoader();
    file.setSignatureData(11, pem.getPath().getBytes(), null);
    assertEquals(alpha, file.signData("alph", null).build());
    assertEquals(beta, file.signData("x", beta.getEncoded()).build());
    assertThrows(ProcessException.class, () -> file.signData("gamma", null));
  }

  static String hex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) {
      sb.append(String.format("%02X", x));
    }
    return sb.toString();
  }
}
