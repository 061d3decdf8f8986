package DortaTra;

import java.security.MessageDigest;

/**
 * MD2 (RFC 1319), over the platform's MessageDigest.
 */
public class Md2Digest extends HashAlgorithm {
  private MessageDigest md;

  public Md2Digest() {
    digestBits = 128;
    try {
      md = MessageDigest.getInstance("MD2");
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new CryptoException("MD2 is not available.");
    }
  }

  public void reset() {
    md.reset();
  }

  protected void update(byte[] input, int offset, int length) {
    md.update(input, offset, length);
  }

  protected byte[] doFinal() {
    return md.digest();
  }
}
