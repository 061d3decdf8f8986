package DortaTra;

class Salsa20Engine extends StreamCipherBase {

	private int[] engineState = new int[32];
		
	/**
	 * Constructs new instance.
	 */
	Salsa20Engine(byte[] key, byte[] algoRngInput, int rounds, int counterStart) {
		super(algoRngInput, 8, 8, rounds, counterStart);
		CipherCore.loadState(key, 0, this.engineState);
		hasKey = true;
		hasIv = true;		
	}
	
	/**
	 * Transforms the current block with the engine state.
	 */
	@Override
	protected void transformBlock() throws Exception {                                   
		CipherCore.transform(block, engineState);
	}	
	
}
