package DortaTra;

/**
 * A block cipher whose round keys are derived from the key at construction.
 */
class KeyedBlockDecryptor extends CipherModeBase {
  private int[] roundKeys;

  KeyedBlockDecryptor(byte[] key, byte[] iv, int mode, int padding) {
    super(iv, 8, 8, mode, padding);
    roundKeys = KeySchedule.expand(key);
    initialized = true;
    finalized = true;
  }

  protected void transformBlock() throws Exception {
    KeySchedule.cryptBlock(blockBuffer, roundKeys, mode != 4 && mode != 3);
  }
}
