package DortaTra;

public class Sha384Digest extends Hmac {
	
	/**
	 * Creates new instance of the SHA-384 crypto algorithm
	 */
	public Sha384Digest() throws CryptoException {
		
		this(null);
	}
	
	/**
	 * Creates new instance of the SHA-384 crypto algorithm with the given data.
	 */
	public Sha384Digest(byte[] key) throws CryptoException {
		
		super("SHA384", key);
	}
}
