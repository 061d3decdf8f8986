package DortaTra;

/**
 * HMAC-SHA1 (RFC 2104).
 */
public class HmacSha1 extends Hmac {
  public HmacSha1(byte[] key) throws CryptoException {
    super("SHA1", key);
  }
}
