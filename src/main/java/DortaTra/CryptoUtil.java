package DortaTra;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import javax.crypto.Cipher;

/**
 * Helpers of the public-key algorithms.
 */
class CryptoUtil {
  private static SecureRandom random = new SecureRandom();

  // the magnitude of b without the sign byte BigInteger may add
  static byte[] toUnsignedBytes(BigInteger b) {
    byte[] bytes = b.toByteArray();
    return bytes.length > 1 && bytes[0] == 0 ? ByteArrays.slice(bytes, 1, bytes.length - 1) : bytes;
  }

  static byte[] randomBytes(int length) {
    byte[] b = new byte[length];
    random.nextBytes(b);
    return b;
  }

  static boolean isValidKeySize(KeySizeRange[] sizes, int size) {
    for (int i = 0; i < sizes.length; i++) {
      KeySizeRange r = sizes[i];
      if (size >= r.getMin() && size <= r.getMax() && (r.getStep() == 0 ? size == r.getMin() : (size - r.getMin()) % r.getStep() == 0)) {
        return true;
      }
    }
    return false;
  }

  static void reportInvalidKeySize(KeySizeRange[] sizes) {
    StringBuffer sb = new StringBuffer("Invalid key size. Legal sizes:");
    for (int i = 0; i < sizes.length; i++) {
      sb.append(' ').append(sizes[i].getMin()).append('-').append(sizes[i].getMax()).append('/').append(sizes[i].getStep());
    }
    throw new CryptoException(sb.toString());
  }

  static AsymmetricAlgorithm createKeyGenerator(String alg) throws CryptoException {
    if (alg.equalsIgnoreCase("RSA")) {
      return new RsaKeyGenerator();
    }
    throw new CryptoException("Key generator " + alg + " is not supported.");
  }

  static void initialize(AsymmetricAlgorithm alg, int keySize) {
    alg.keySize = keySize;
  }

  // PKCS#1 v1.5 encryption with the public key
  static byte[] rsaEncrypt(RsaKeyParams key, byte[] data) throws CryptoException {
    return rsa(Cipher.ENCRYPT_MODE, key, data, false);
  }

  // decryption with the private key, PKCS#1 v1.5 or OAEP (SHA-1) padded
  static byte[] rsaDecrypt(RsaKeyParams key, byte[] data, boolean oaep) throws CryptoException {
    return rsa(Cipher.DECRYPT_MODE, key, data, oaep);
  }

  private static byte[] rsa(int mode, RsaKeyParams k, byte[] data, boolean oaep) throws CryptoException {
    try {
      BigInteger n = new BigInteger(1, k.modulus);
      KeyFactory f = KeyFactory.getInstance("RSA");
      Key key;
      if (mode == Cipher.ENCRYPT_MODE) {
        key = f.generatePublic(new RSAPublicKeySpec(n, new BigInteger(1, k.publicExponent)));
      } else if (k.primeP != null && k.publicExponent != null) {
        key = f.generatePrivate(new RSAPrivateCrtKeySpec(n, new BigInteger(1, k.publicExponent), new BigInteger(1, k.privateExponent),
            new BigInteger(1, k.primeP), new BigInteger(1, k.primeQ), new BigInteger(1, k.primeExponentP),
            new BigInteger(1, k.primeExponentQ), new BigInteger(1, k.crtCoefficient)));
      } else {
        key = f.generatePrivate(new RSAPrivateKeySpec(n, new BigInteger(1, k.privateExponent)));
      }
      Cipher c = Cipher.getInstance(oaep ? "RSA/ECB/OAEPPadding" : "RSA/ECB/PKCS1Padding");
      c.init(mode, key, random);
      return c.doFinal(data);
    } catch (Exception e) {
      throw new CryptoException("RSA operation failed: " + e.getMessage());
    }
  }

  // alg "MD5SHA1" signs the MD5 and SHA-1 hashes of data together, as SSL/TLS do
  static byte[] sign(RsaKeyParams key, byte[] data, String alg) throws CryptoException {
    RsaSigner s = new RsaSigner();
    s.setKey(key);
    return alg.equals("MD5SHA1") ? s.sign(md5sha1(data), new NullDigest()) : s.sign(data, alg);
  }

  static boolean verify(RsaKeyParams key, byte[] signature, byte[] data, String alg) throws CryptoException {
    RsaSigner s = new RsaSigner();
    s.setKey(key);
    return alg.equals("MD5SHA1") ? s.verify(md5sha1(data), new NullDigest(), signature) : s.verify(data, alg, signature);
  }

  // DSA signs SHA-1 hashes only; the signature is r and s
  static byte[] sign(DsaKeyParams key, byte[] data, String alg) throws CryptoException {
    return dsa(key, alg).signData(data);
  }

  static boolean verify(DsaKeyParams key, byte[] signature, byte[] data, String alg) throws CryptoException {
    return dsa(key, alg).verifyData(data, signature);
  }

  private static DsaSigner dsa(DsaKeyParams key, String alg) throws CryptoException {
    if (!alg.equals("SHA1")) {
      throw new CryptoException("DSA with " + alg + " is not supported.");
    }
    DsaSigner s = new DsaSigner();
    s.setParameters(key);
    return s;
  }

  private static byte[] md5sha1(byte[] data) throws CryptoException {
    return TlsUtil.concat(DigestUtil.create("MD5").computeHash(data), DigestUtil.create("SHA1").computeHash(data));
  }
}
