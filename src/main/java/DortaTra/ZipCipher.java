package DortaTra;

/**
 * The traditional PKWARE zip encryption (APPNOTE 6.1): three keys updated with each plain byte.
 */
class ZipCipher
{
	private int key0 = 0x12345678, key1 = 0x23456789, key2 = 0x34567890;

	public ZipCipher(byte[] password)
	{
		for (int i = 0; i < password.length; i++)
		{
			updateKeys(password[i]);
		}
	}

	public int keyByte()
	{
		int t = key2 | 2;
		return ((t * (t ^ 1)) >>> 8) & 0xff;
	}

	public void updateKeys(byte b)
	{
		key0 = Crc32Checksum.update(key0, b);
		key1 = (key1 + (key0 & 0xff)) * 134775813 + 1;
		key2 = Crc32Checksum.update(key2, (byte) (key1 >>> 24));
	}
}
