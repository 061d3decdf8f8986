package DortaTra;

/**
 * HMAC over SHA-1.
 */
public class HmacSha1 extends Hmac {

    public HmacSha1(byte[] key) throws CryptoException {
        super("SHA1", key);
    }
}
