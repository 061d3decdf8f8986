package DortaTra;

class Salsa20Engine extends CipherModeBase {

	private int[] engineState = new int[32];
		
	/**
	 * Constructs new instance.
	 */
	Salsa20Engine(byte[] key, byte[] iv, int mode, int padding) {
		super(iv, 8, 8, mode, padding);
		DesKeySchedule.expand(key, 0, this.engineState);
		initialized = true;
		finalized = true;		
	}
	
	/**
	 * Transforms the current block with the engine state.
	 */
	@Override
	protected void transformBlock() throws Exception {                                   
		if (mode == 4 || mode == 3)
			DesEngine.encryptBlock(blockBuffer, engineState);
		else
			DesEngine.decryptBlock(blockBuffer, engineState);
	}	
	
}
