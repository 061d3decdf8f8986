package DortaTra;

/**
 * HMAC over MD5.
 */
public class HmacMd5 extends Hmac {

    public HmacMd5(byte[] key) throws CryptoException {
        super("MD5", key);
    }
}
