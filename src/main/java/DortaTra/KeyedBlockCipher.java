package DortaTra;

class KeyedBlockCipher extends BlockCipherBase
{
	private int[] keySchedule;

	KeyedBlockCipher(byte[] key, byte[] iv, int n, int n2)
	{
		super(iv, 8, 8, n, n2);
		keySchedule = new int[32];
		CipherCore.expandKey(key, 0, keySchedule);
		ready = true;
		keyed = true;
	}

	@Override
	protected void transformBlock() throws Exception
	{
		CipherCore.crypt(block, keySchedule);
	}
}
