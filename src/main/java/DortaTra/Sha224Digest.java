/*
 * HMAC wrapper fixed to the "SHA224" algorithm; the no-argument constructor passes a null key.
 */
package DortaTra;

public class Sha224Digest
  extends Hmac
{
  public Sha224Digest()
    throws CryptoException
  {
    this(null);
  }
  
  public Sha224Digest(byte[] key)
    throws CryptoException
  {
    super("SHA224", key);
  }
}
