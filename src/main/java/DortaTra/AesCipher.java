package DortaTra;

public class AesCipher extends BlockCipherAlgorithm
{
    public AesCipher()
    {
        KeySizes = new KeySizeRange[1];
        KeySizes[0] = new KeySizeRange(128, 192, 64);
        BlockSize = 128;
    }

    @Override
    public CipherTransform CreateDecryptor(byte[] key,
    byte[] iv) throws CipherException
    {
        return new CipherDecryptor(key, iv, NumberOfRounds, ExpandedKey);
    }

    @Override
    public CipherTransform CreateEncryptor(byte[] key,
    byte[] iv) throws CipherException
    {
        return new CipherEncryptor(key, iv, NumberOfRounds, ExpandedKey);
    }

    @Override
    public void setKey(byte[] key) throws CipherException
    {
        super.setKey(key);

        // Adjust each 8-byte part of the key
        AdjustKeyByte(Key, 0);
        AdjustKeyByte(Key, 8);

        // the third part exists only for 24-byte keys
        if (Key.length == 24)
        {
            AdjustKeyByte(Key, 16);
        }
    }
}
