/*
 * Base for cipher key generators. Callers set the key, IV, rounds and feedback size, and
 * subclasses prepare a missing key or IV and build the encrypting and decrypting transforms. Key
 * lengths are checked in bits against keyRanges, which a subclass must fill before setKey is
 * called.
 */
package DortaTra;

public abstract class KeyGeneratorBase
{
  protected byte[] key = null;
  protected byte[] iv = null;
  protected int keySize;
  protected int blockSize;
  protected KeySizeRange[] blockRanges;
  protected KeySizeRange[] keyRanges;
  protected int mode;
  protected int rounds;
  protected int feedbackSize;
  
  public void setKeySize(int ks)
    throws CryptoException
  {
    if (!isValidKeySize(ks)) {
      throw new CryptoException("Key size is not valid for this algorithm.");
    }
    keySize = ks;
  }
  
  public void setBlockSize(int bs)
  {
    blockSize = bs;
  }
  
  /**
   * The size is validated in bits before the copy, so a 16-byte key is checked as 128. An invalid
   * key throws and leaves the old key in place.
   */
  public void setKey(byte[] k)
    throws CryptoException
  {
    setKeySize(k.length * 8);
    key = k.clone();
  }
  
  public void setIv(byte[] iv)
    throws CryptoException
  {
    // The IV length sets blockSize without any check.
    setBlockSize(iv.length * 8);
    this.iv = iv.clone();
  }
  
  public void setRounds(int rounds)
  {
    this.rounds = rounds;
  }
  
  public void setFeedbackSize(int fb)
  {
    feedbackSize = fb;
  }
  
  public ByteTransform getEncryptor()
    throws CryptoException
  {
    // A missing key or IV is prepared here on first use. getDecryptor does not do this, so it
    // needs both set beforehand, either directly or by an earlier getEncryptor.
    if (key == null) {
      prepareKey();
    }
    if (iv == null) {
      prepareIv();
    }
    return buildEncryptor(iv, key);
  }
  
  public ByteTransform getDecryptor()
    throws CryptoException
  {
    return buildDecryptor(iv, key);
  }
  
  public abstract void prepareKey()
    throws CryptoException;
  
  public abstract void prepareIv()
    throws CryptoException;
  
  public abstract ByteTransform buildEncryptor(byte[] iv, byte[] key)
    throws CryptoException;
  
  public abstract ByteTransform buildDecryptor(byte[] iv, byte[] key)
    throws CryptoException;
  
  public boolean isValidKeySize(int ks)
  {
    for (int i = 0; i < keyRanges.length; i++)
    {
      KeySizeRange r = keyRanges[i];
      // Each range is walked from min by step until it reaches max, so max minus min must be a
      // multiple of a positive step for the walk to end. For example, 128..256 with step 64 checks
      // 128, 192 and 256: 192 passes and 200 fails.
      for (int t = r.getMin();; t += r.getStep())
      {
        if (t == ks) {
          return true;
        }
        // stop once the upper bound of this range has been checked
        if (t == r.getMax()) {
          break;
        }
      }
    }
    return false;
  }
}
