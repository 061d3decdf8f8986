package DortaTra;

/**
 * A cipher on 16-byte blocks using the {@link AesEngine} routines.
 * 
 * @see AesEngine
 * 
 */
class BlockCipher extends CipherModeBase {
	/**
	 * Holds only the one schedule that the mode uses.
	 */
	private int[] keySchedule = new int[64];

	private int rounds = 10;

	/**
	 * Creates a new BlockCipher.
	 * 
	 * @param k
	 *            a key to use for this cipher
	 * @param iv
	 *            an initial value for the cipher
	 * @param mode
	 *            the cipher mode
	 * @param padding
	 *            the padding mode
	 * 
	 */
	BlockCipher(byte[] k, byte[] iv, int mode, int padding) {
		super(iv, 16, 16, mode, padding);

		// Modes 3 and 4 keep the key schedule from the second slot, the
		// other modes from the third
		if ((this.mode != 4) && (this.mode != 3)) {
			// expandKey returns the round count that every block transform uses.
			rounds = AesEngine.expandKey(k, new int[64], keySchedule);
		} else {
			rounds = AesEngine.expandKey(k, keySchedule, new int[64]);
		}

		this.initialized = true;

		this.finalized = true;
	}

	@Override
	protected void transformBlock() throws Exception {
		// Modes 3 and 4 encrypt and all others decrypt. This must match the schedule slot chosen
		// in the constructor.
		if ((this.mode != 4) && (this.mode != 3)) {
			AesEngine.decryptBlock(blockBuffer, keySchedule, rounds);
		} else {
			AesEngine.encryptBlock(blockBuffer, keySchedule, rounds);
		}
	}
}
