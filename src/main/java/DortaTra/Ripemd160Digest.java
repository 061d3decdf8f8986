package DortaTra;

/**
 * The RIPEMD digest is a 160-bit hashing function.
 */
public class Ripemd160Digest extends Hmac {

  /**
   * Default constructor
   */
  public Ripemd160Digest() throws CryptoException {
    // No key: Hmac receives null for the RIPEMD160 algorithm.
    this(null);
  }

  /**
   * Constructs a new RIPEMD160 object with the specified key.
   */
  public Ripemd160Digest(byte[] key) throws CryptoException {
    super("RIPEMD160", key);
  }

}
