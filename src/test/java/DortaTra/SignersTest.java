package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SignersTest {
  static byte[] data = "The quick brown fox jumps over the lazy dog".getBytes();

  static byte[] jdkSign(String alg, KeyPair kp, byte[] d) throws Exception {
    Signature s = Signature.getInstance(alg);
    s.initSign(kp.getPrivate());
    s.update(d);
    return s.sign();
  }

  static boolean jdkVerify(String alg, KeyPair kp, byte[] d, byte[] sig) throws Exception {
    Signature s = Signature.getInstance(alg);
    s.initVerify(kp.getPublic());
    s.update(d);
    return s.verify(sig);
  }

  static RsaKeyParams rsaParams(RSAPrivateCrtKey k, boolean withPrivate) {
    RsaKeyParams p = new RsaKeyParams();
    p.modulus = CryptoUtil.toUnsignedBytes(k.getModulus());
    p.publicExponent = CryptoUtil.toUnsignedBytes(k.getPublicExponent());
    if (withPrivate) {
      p.privateExponent = CryptoUtil.toUnsignedBytes(k.getPrivateExponent());
      p.primeP = CryptoUtil.toUnsignedBytes(k.getPrimeP());
      p.primeQ = CryptoUtil.toUnsignedBytes(k.getPrimeQ());
    }
    return p;
  }

  @Test
  void rsaSignaturesAgreeWithJdk() throws Exception {
    KeyPair kp = KeyParsersTest.pair("RSA");
    RsaSigner signer = new RsaSigner();
    signer.setKey(rsaParams((RSAPrivateCrtKey) kp.getPrivate(), true));
    RsaSigner verifier = new RsaSigner();
    verifier.setKey(rsaParams((RSAPrivateCrtKey) kp.getPrivate(), false));
    String[][] algs = {{"MD2", "MD2withRSA"}, {"MD5", "MD5withRSA"}, {"SHA1", "SHA1withRSA"}, {"SHA256", "SHA256withRSA"}, {"SHA384", "SHA384withRSA"}};
    for (String[] a : algs) {
      Object hash = a[0].equals("MD2") ? new Md2Digest() : a[0];
      byte[] sig = signer.sign(data, hash);
      assertTrue(jdkVerify(a[1], kp, data, sig), a[1]);
      assertTrue(verifier.verify(data, hash, jdkSign(a[1], kp, data)), a[1]);
      sig[sig.length - 1] ^= 1;
      assertFalse(verifier.verify(data, hash, sig), a[1]);
    }
    // a hash made elsewhere (36 bytes of MD5 and SHA-1) is signed as it is, like the JDK's NONEwithRSA
    byte[] md5sha1 = new byte[36];
    System.arraycopy(data, 0, md5sha1, 0, 36);
    byte[] raw = signer.sign(md5sha1, new NullDigest());
    assertTrue(jdkVerify("NONEwithRSA", kp, md5sha1, raw));
    assertTrue(verifier.verify(md5sha1, new NullDigest(), raw));
    assertFalse(verifier.verify(data, "SHA256", jdkSign("SHA1withRSA", kp, data)));
    // a blinded signer given a CRT key, then another key of modulus and exponents only, signs with each
    KeyPair kp2 = KeyParsersTest.pair("RSA");
    RsaKeyParams plain = rsaParams((RSAPrivateCrtKey) kp2.getPrivate(), false);
    plain.privateExponent = CryptoUtil.toUnsignedBytes(((RSAPrivateCrtKey) kp2.getPrivate()).getPrivateExponent());
    RsaSigner blinded = new RsaSigner(true);
    blinded.setKey(rsaParams((RSAPrivateCrtKey) kp.getPrivate(), true));
    assertTrue(jdkVerify("SHA256withRSA", kp, data, blinded.sign(data, "SHA256")));
    blinded.setKey(plain);
    assertTrue(jdkVerify("SHA256withRSA", kp2, data, blinded.sign(data, "SHA256")));
    // a key generated at the default size has 2048 bits
    assertEquals(256, ((RsaKeyGenerator) CryptoUtil.createKeyGenerator("RSA")).generateKey(false).modulus.length);
  }

  static DsaSigner dsaSigner(KeyPair kp) throws Exception {
    DSAParams dp = ((DSAPublicKey) kp.getPublic()).getParams();
    DsaKeyParams p = new DsaKeyParams();
    p.p = CryptoUtil.toUnsignedBytes(dp.getP());
    p.q = CryptoUtil.toUnsignedBytes(dp.getQ());
    p.g = CryptoUtil.toUnsignedBytes(dp.getG());
    p.y = CryptoUtil.toUnsignedBytes(((DSAPublicKey) kp.getPublic()).getY());
    p.x = CryptoUtil.toUnsignedBytes(((DSAPrivateKey) kp.getPrivate()).getX());
    DsaSigner dsa = new DsaSigner();
    dsa.setParameters(p);
    return dsa;
  }

  @Test
  void dsaSignaturesAgreeWithJdk() throws Exception {
    KeyPair kp = KeyParsersTest.pair("DSA");
    DSAParams dp = ((DSAPublicKey) kp.getPublic()).getParams();
    DsaSigner dsa = dsaSigner(kp);
    byte[] sig = dsa.signData(data);
    assertTrue(jdkVerify("SHA1withDSAinP1363Format", kp, data, sig));
    assertTrue(dsa.verifyData(data, sig));
    assertTrue(dsa.verifyData(data, jdkSign("SHA1withDSA", kp, data)));
    sig[5] ^= 1;
    assertFalse(dsa.verifyData(data, sig));
    // the nonce k = (m + x r) / s mod q spans all of q's bits, its top byte included
    BigInteger q = dp.getQ(), x = ((DSAPrivateKey) kp.getPrivate()).getX(), m = new BigInteger(1, new Sha1Digest().computeHash(data));
    int top = 0;
    for (int i = 0; i < 8; i++) {
      byte[] rs = dsa.signData(data);
      BigInteger r = new BigInteger(1, Arrays.copyOf(rs, rs.length / 2)), s = new BigInteger(1, Arrays.copyOfRange(rs, rs.length / 2, rs.length));
      top = Math.max(top, m.add(x.multiply(r)).multiply(s.modInverse(q)).mod(q).bitLength());
    }
    assertTrue(top > q.bitLength() - 8, "k below 2^" + top);
    // a 2048-bit key (224-bit q) verifies its own signatures
    KeyPairGenerator g = KeyPairGenerator.getInstance("DSA");
    g.initialize(2048);
    KeyPair kp2 = g.generateKeyPair();
    byte[] sig2 = dsaSigner(kp2).signData(data);
    assertTrue(jdkVerify("SHA1withDSAinP1363Format", kp2, data, sig2));
    assertTrue(dsaSigner(kp2).verifyData(data, sig2));
  }
}
