package DortaTra;

public class Sha384Digest extends DigestBase {
	
	/**
	 * Creates new instance of the SHA-384 crypto algorithm
	 */
	public Sha384Digest() throws AlgorithmException {
		
		this(null);
	}
	
	/**
	 * Creates new instance of the SHA-384 crypto algorithm with the given data.
	 */
	public Sha384Digest(byte[] provider) throws AlgorithmException {
		
		super("SHA384", provider);
	}
}
