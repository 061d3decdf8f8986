package DortaTra;

/**
 * Error raised by the ciphers, digests and crypto providers.
 */
public class CryptoException extends ProcessException {

    public CryptoException(String message) {
        super(message);
    }
}
