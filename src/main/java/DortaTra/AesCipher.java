package DortaTra;

/**
 * Accepts keys of 128 to 192 bits in steps of 64, so 16 or 24 bytes. setKey relies on this when it
 * adjusts two or three 8-byte parts.
 */
public class AesCipher extends BlockCipherSpec
{
    public AesCipher()
    {
        validKeySizes = new KeySizeRange[1];
        validKeySizes[0] = new KeySizeRange(128, 192, 64);
        blockSize = 64;
        keySize = 192;
        ivSize = 64;
        mode = 1;
        padding = 2;
    }

    @Override
    public ByteTransform newDecryptor(byte[] key,
    byte[] iv) throws CryptoException
    {
        return new TripleDesMode(key, iv, mode, padding);
    }

    @Override
    public ByteTransform newEncryptor(byte[] key,
    byte[] iv) throws CryptoException
    {
        return new CipherEncryptor(key, iv, mode, padding);
    }

    @Override
    public void setKey(byte[] key) throws CryptoException
    {
        super.setKey(key);

        // Adjust each 8-byte part of the key
        setOddParity(this.key, 0);
        setOddParity(this.key, 8);

        // the third part exists only for 24-byte keys
        if (this.key.length == 24)
        {
            setOddParity(this.key, 16);
        }
    }

    @Override
    public void generateKey() throws CryptoException
    {
        // keySize is in bits, so 192 / 8 gives a 24-byte key.
        setKey(RandomNumberGenerator.nextBytes(keySize / 8));
    }

    @Override
    public void generateIv() throws CryptoException
    {
        setIv(RandomNumberGenerator.nextBytes(ivSize / 8));
    }

    // Sets the low bit of each of the 8 bytes at offset to give it odd parity, as DES keys have
    private void setOddParity(byte[] key, int offset)
    {
        for (int i = offset; i < offset + 8; i++)
        {
            int b = key[i] & 0xFE;
            // For example, 0x06 has two bits set and becomes 0x07, while 0x07 stays 0x07.
            key[i] = (byte) (b | ((Integer.bitCount(b) + 1) & 1));
        }
    }
}
