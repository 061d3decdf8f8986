package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import org.junit.jupiter.api.Test;

class KeyParsersTest {
  static KeyPair pair(String alg) throws Exception {
    KeyPairGenerator g = KeyPairGenerator.getInstance(alg);
    g.initialize(1024);
    return g.generateKeyPair();
  }

  @Test
  void rsaKeysFromJdkEncodings() throws Exception {
    KeyPair kp = pair("RSA");
    RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
    RSAPrivateCrtKey priv = (RSAPrivateCrtKey) kp.getPrivate();
    // SubjectPublicKeyInfo, and the PKCS#1 RSAPublicKey inside its BIT STRING
    RsaKeyParser spki = new RsaKeyParser(pub.getEncoded(), "pw");
    assertEquals(pub.getModulus(), spki.modulus);
    assertEquals(pub.getPublicExponent(), spki.exponent);
    DerReader r = new DerReader(pub.getEncoded());
    r.readSequence();
    r.readBytes();
    byte[] bits = r.readBytes();
    RsaKeyParser pkcs1 = new RsaKeyParser(ByteArrays.slice(bits, 1, bits.length - 1), null);
    assertEquals(pub.getModulus(), pkcs1.modulus);
    // PKCS#8, and the PKCS#1 RSAPrivateKey inside its OCTET STRING
    RsaPrivateKey p8 = new RsaPrivateKey(priv.getEncoded(), null);
    assertEquals(priv.getPrivateExponent(), p8.privateExponent);
    assertEquals(priv.getCrtCoefficient(), p8.coefficient);
    r = new DerReader(priv.getEncoded());
    r.readSequence();
    r.readBytes();
    r.readBytes();
    RsaPrivateKey p1 = new RsaPrivateKey(r.readBytes(), null);
    assertEquals(priv.getModulus(), p1.modulus);
    assertEquals(priv.getPrimeExponentQ(), p1.exponent2);
    assertThrows(ProcessException.class, () -> new RsaKeyParser(new byte[] {0x30, 0x03, 0x04, 0x01, 0x00}, null));
  }

  @Test
  void dsaKeysFromJdkEncodingsAndBlobs() throws Exception {
    KeyPair kp = pair("DSA");
    DSAPublicKey pub = (DSAPublicKey) kp.getPublic();
    DSAPrivateKey priv = (DSAPrivateKey) kp.getPrivate();
    DsaKeyDecoder spki = new DsaKeyDecoder(pub.getEncoded(), null);
    assertEquals(pub.getParams().getQ(), spki.q);
    assertEquals(pub.getY(), spki.y);

    ByteArrayOutputStream blob = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(blob);
    BigInteger[] fields = {BigInteger.ONE, BigInteger.TWO, pub.getParams().getP(), pub.getParams().getQ(), pub.getParams().getG(), pub.getY(), priv.getX()};
    for (BigInteger f : fields) {
      out.writeInt(f.toByteArray().length);
      out.write(f.toByteArray());
    }
    DsaKeyParser parsed = new DsaKeyParser(blob.toByteArray(), null);
    assertEquals(pub.getParams().getG(), parsed.g);
    assertEquals(priv.getX(), parsed.x);
    assertThrows(ProcessException.class, () -> new DsaKeyParser(new byte[] {0, 0, 0, 9}, null));
  }
}
