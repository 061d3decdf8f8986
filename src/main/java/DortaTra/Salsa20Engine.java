package DortaTra;

class Salsa20Engine extends CipherModeBase {

	private int[] engineState = new int[32];
		
	/**
	 * Constructs new instance.
	 */
	Salsa20Engine(byte[] key, byte[] algoRngInput, int rounds, int counterStart) {
		super(algoRngInput, 8, 8, rounds, counterStart);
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
