package DortaTra;

class KeyedBlockCipher extends CipherModeBase
{
	private int[] keySchedule;

	KeyedBlockCipher(byte[] key, byte[] iv, int n, int n2)
	{
		super(iv, 8, 8, n, n2);
		keySchedule = new int[32];
		DesKeySchedule.expand(key, 0, keySchedule);
		initialized = true;
		encrypt = true;
	}

	@Override
	protected void transformBlock() throws Exception
	{
		DesEngine.encryptBlock(blockBuffer, keySchedule);
	}
}
