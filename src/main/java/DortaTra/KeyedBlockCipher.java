package DortaTra;

class KeyedBlockCipher extends CipherModeBase
{
	private int[] keySchedule;

	KeyedBlockCipher(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, 8, 8, mode, padding);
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
