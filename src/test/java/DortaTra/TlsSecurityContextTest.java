package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyPair;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class TlsSecurityContextTest {
  static byte[] fill(int n, int b) {
    byte[] r = new byte[n];
    Arrays.fill(r, (byte) b);
    return r;
  }

  @Test
  void tls10PrfMatchesPublishedVector() throws Exception {
    // IETF TLS list, msg01589: secret 48 x AB, label "PRF Testvector", seed 64 x CD
    String expected = "D3D4D1E349B5D515044666D51DE32BAB258CB521B6B053463E354832FD976754443BCF9A296519BC289ABCBC1187E4EB"
        + "D31E602353776C408AAFB74CBC85EFF69255F9788FAA184CBB957A9819D84A5D7EB006EB459D3AE8DE9810454B8B2D8F1AFBC655A8C9A013";
    TlsSecurityContext tls = new TlsSecurityContext();
    tls.version = 769;
    byte[] out = tls.prfWithSeed(fill(48, 0xab), "PRF Testvector".getBytes(), fill(64, 0xcd), 104);
    assertEquals(expected, Asn1PkiTest.hex(out));
    tls.version = 771;
    assertThrows(ProcessException.class, () -> tls.prf(fill(48, 0xab), fill(64, 0xcd), 10));
  }

  @Test
  void rsaPreMasterSecretAndHandshakeSignatureRoundTrip() throws Exception {
    KeyPair kp = KeyParsersTest.pair("RSA");
    CertificateInfo serverSide = new CertificateInfo();
    serverSide.setPrivateKey(kp.getPrivate());
    serverSide.setPublicKey(kp.getPublic());
    TlsSecurityContext client = new TlsSecurityContext();
    client.version = 769;
    client.peerCertificate = serverSide;
    TlsSecurityContext server = new TlsSecurityContext();
    server.isClient = false;
    server.localCertificate = serverSide;

    byte[] pms = CryptoUtil.randomBytes(48);
    RecordWriter w = new RecordWriter();
    client.encryptPublic(pms, w);
    byte[] msg = w.toByteArray();
    assertEquals(msg.length - 2, ((msg[0] & 0xff) << 8) | (msg[1] & 0xff));
    assertArrayEquals(pms, server.decryptPreMasterSecret(Arrays.copyOfRange(msg, 2, msg.length)));
    assertEquals(1024, client.getKeyBits());

    byte[] params = "server key exchange params".getBytes();
    byte[] sig = server.signWithPrivateKey(params);
    assertTrue(client.verifySignature(params, sig));
    assertFalse(client.verifySignature("other params".getBytes(), sig));
    // the 36-byte MD5 and SHA-1 hash is signed raw, as the JDK's NONEwithRSA does
    byte[] md5sha1 = TlsUtil.concat(java.security.MessageDigest.getInstance("MD5").digest(params),
        java.security.MessageDigest.getInstance("SHA-1").digest(params));
    assertTrue(SignersTest.jdkVerify("NONEwithRSA", kp, md5sha1, sig));
  }

  @Test
  void dsaHandshakeSignatureIsDerAndVerifies() throws Exception {
    KeyPair kp = KeyParsersTest.pair("DSA");
    CertificateInfo cert = new CertificateInfo();
    cert.setPrivateKey(kp.getPrivate());
    cert.setPublicKey(kp.getPublic());
    TlsSecurityContext server = new TlsSecurityContext();
    server.localCertificate = cert;
    byte[] params = "params".getBytes();
    byte[] sig = server.signWithPrivateKey(params);
    assertTrue(SignersTest.jdkVerify("SHA1withDSA", kp, params, sig));
    assertTrue(server.verifyCertSignature(cert, params, SignersTest.jdkSign("SHA1withDSA", kp, params)));
  }
}
