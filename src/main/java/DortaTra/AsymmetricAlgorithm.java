package DortaTra;

/**
 * Base of the public-key algorithms: the key sizes they accept and the size in use.
 */
public abstract class AsymmetricAlgorithm {
  protected KeySizeRange[] legalKeySizes;
  protected int keySize;
}
