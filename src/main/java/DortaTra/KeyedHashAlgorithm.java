package DortaTra;

/**
 * Base of the keyed digests (HMAC).
 */
public abstract class KeyedHashAlgorithm extends HashAlgorithm {
    protected byte[] key;

    public abstract void setKey(byte[] key) throws CryptoException;
}
