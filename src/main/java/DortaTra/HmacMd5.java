package DortaTra;

/**
 * HMAC-MD5 (RFC 2104).
 */
public class HmacMd5 extends Hmac {
  public HmacMd5(byte[] key) throws CryptoException {
    super("MD5", key);
  }
}
