package DortaTra;

public class VariableKeyCipher extends BlockCipherSpec
{
	// Key sizes from 40 to 128 bits in steps of 8, fixed 64-bit blocks and IV
	public VariableKeyCipher()
	{
		// Accepts 40, 48, …, 128 bits, which is twelve sizes. The IV range has min equal to max,
		// so only 64 fits.
		validKeySizes = new KeySizeRange[] {new KeySizeRange(40, 128, 8)};
		validIvSizes = new KeySizeRange[] {new KeySizeRange(64, 64, 0)};
		blockSize = 64;
		ivSize = 64;
		keySize = 128;
		mode = 1;
		padding = 1;
	}

	@Override
	public ByteTransform newDecryptor(byte[] keyBytes, byte[] ivBytes) throws CryptoException
	{
		return new KeyedBlockDecryptor(keyBytes, ivBytes, mode, padding);
	}

	@Override
	public ByteTransform newEncryptor(byte[] keyBytes, byte[] ivBytes) throws CryptoException
	{
		return new KeyedBlockStream(keyBytes, ivBytes, mode, padding);
	}

	/**
	 * keySize / 8 bytes, which is 16 at the default 128. setKey checks the size again.
	 */
	@Override
	public void generateKey() throws CryptoException
	{
		// Generate a key...
		setKey(RandomNumberGenerator.nextBytes(keySize / 8));
	}

	@Override
	public void generateIv() throws CryptoException
	{
		// ivSize / 8 bytes, which is 8 at the default 64.
		setIv(RandomNumberGenerator.nextBytes(ivSize / 8));
	}

	/**
	 * Sets the key bytes to be used for this cipher.
	 * 
	 * @param newKey
	 *        A byte array holding the new key.
	 */
	@Override
	public void setKey(byte[] newKey) throws CryptoException
	{
		super.setKey(newKey);
	}

}
