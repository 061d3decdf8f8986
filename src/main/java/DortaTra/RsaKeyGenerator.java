package DortaTra;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;

/**
 * Generates RSA keys of keySize bits.
 */
class RsaKeyGenerator extends AsymmetricAlgorithm {
  public RsaKeyGenerator() {
    keySize = 2048;
  }

  public RsaKeyParams generateKey(boolean includePrivate) throws CryptoException {
    RSAPrivateCrtKey k;
    try {
      KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
      g.initialize(keySize);
      k = (RSAPrivateCrtKey) g.generateKeyPair().getPrivate();
    } catch (Exception e) {
      throw new CryptoException("Cannot generate an RSA key: " + e.getMessage());
    }
    RsaKeyParams p = new RsaKeyParams();
    p.modulus = CryptoUtil.toUnsignedBytes(k.getModulus());
    p.publicExponent = CryptoUtil.toUnsignedBytes(k.getPublicExponent());
    if (includePrivate) {
      p.privateExponent = CryptoUtil.toUnsignedBytes(k.getPrivateExponent());
      p.primeP = CryptoUtil.toUnsignedBytes(k.getPrimeP());
      p.primeQ = CryptoUtil.toUnsignedBytes(k.getPrimeQ());
      p.primeExponentP = CryptoUtil.toUnsignedBytes(k.getPrimeExponentP());
      p.primeExponentQ = CryptoUtil.toUnsignedBytes(k.getPrimeExponentQ());
      p.crtCoefficient = CryptoUtil.toUnsignedBytes(k.getCrtCoefficient());
    }
    return p;
  }
}
