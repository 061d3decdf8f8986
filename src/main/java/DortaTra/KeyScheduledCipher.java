package DortaTra;

/**
 * A block cipher that requires a key expansion phase prior to encryption or decryption.
 */
class KeyScheduledCipher extends CipherModeBase {
	
	/**
	 * Mangled key.
	 */
	private int[] key = new int[64];
	
	/**
	 * Number of rounds.
	 */
	private int rounds = 10;
	
	/**
	 * Expands the key and sets up a 16 byte block cipher.
	 */
	KeyScheduledCipher(byte[] key, byte[] iv, int mode, int padding) {
		super(iv, 16, 16, mode, padding);
		
		// expandKey fills the 64-int schedule and returns the round count used by encryptBlock.
		this.rounds = AesEngine.expandKey(key, this.key, new int[64]);
		
		// transformBlock only ever runs the forward (encrypt) direction on 16-byte blocks.
		encrypt = true;
		initialized = true;
	}
	
	/**
	 * Transforms the current block with the expanded key.
	 */
	@Override
	protected void transformBlock() throws Exception {
		AesEngine.encryptBlock(blockBuffer, key, rounds);
	}

}
