package DortaTra;

/**
 * A block cipher whose round keys are derived from the key at construction.
 */
class KeyedBlockCipher extends BlockCipher {
  private int[] roundKeys;

  KeyedBlockCipher(byte[] key, byte[] iv, int encRounds, int decRounds) {
    super(iv, 8, 8, encRounds, decRounds);
    roundKeys = KeySchedule.expand(key);
    hasKey = true;
    hasIv = true;
  }

  protected void initKey() throws Exception {
    KeySchedule.load(workingKey, roundKeys);
  }
}
