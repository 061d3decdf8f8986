/*
 * Holds a block cipher's settings: key, IV, their sizes in bits, mode and padding. It hands out
 * encrypting or decrypting transforms that subclasses build. A key is accepted only if its bit
 * size appears in validKeySizes. getEncryptor generates any missing key or IV first.
 */
package DortaTra;

public abstract class BlockCipherSpec
{
	protected int keySize;

	protected int blockSize;

	protected int ivSize;

	protected int mode;

	protected int padding;

	protected byte iv[] = null;

	protected byte key[] = null;

	protected KeySizeRange validKeySizes[];
	protected KeySizeRange validIvSizes[];

	public void setKeySize(int v) throws CryptoException
	{
		if (!isValidKeySize(v))
		{
			throw new CryptoException("Key size is not valid for this algorithm.");
		}
		keySize = v;
	}

	public void setIvSize(int v)
	{
		ivSize = v;
	}

	public void setIv(byte[] v)
	{
		setIvSize(v.length * 8);
		iv = v.clone();
	}

	public void setKey(byte[] v) throws CryptoException
	{
		setKeySize(v.length * 8);
		key = v.clone();
	}

	public void setMode(int v)
	{
		mode = v;
	}

	public void setPadding(int v)
	{
		padding = v;
	}

	public ByteTransform getEncryptor() throws CryptoException
	{
		if (key == null)
		{
			generateKey();
		}
		if (iv == null)
		{
			generateIv();
		}
		return newEncryptor(key, iv);
	}

	/**
	 * Generates nothing and passes whatever key and IV are stored, so they must be set already or
	 * produced by an earlier getEncryptor.
	 */
	public ByteTransform getDecryptor() throws CryptoException
	{
		return newDecryptor(key, iv);
	}

	public abstract ByteTransform newDecryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract ByteTransform newEncryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract void generateIv() throws CryptoException;

	public abstract void generateKey() throws CryptoException;

	/**
	 * Example with one range 40..128 step 8: v=56 is found after 40 and 48, while v=60 is never
	 * hit, so the walk stops at 128 and the next range is tried.
	 */
	public boolean isValidKeySize(int v)
	{
		// Walks each range from its minimum to its maximum in steps
		for (int n = 0; n < validKeySizes.length; n++)
		{
			KeySizeRange range = validKeySizes[n];
			int i = range.getMin();
			while (true)
			{
				if (i == v)
				{
					return true;
				}
				else if (i == range.getMax())
				{
					break;
				}
				i += range.getStep();
			}
		}
		return false;
	}

}
