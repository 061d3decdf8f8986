/*
 * Block-cipher stream over CipherModeBase with 8-byte blocks; each block buffer is passed to
 * TeaCore.runCipher with a four-int key loaded from the key bytes.
 */
package DortaTra;

class KeyedBlockCipherStream extends CipherModeBase {
  private int[] key;
  private int rounds;
  private int variant;

  KeyedBlockCipherStream(byte[] keyBytes, byte[] initVector, int mode, int padding,
      int rounds, int variant) {
    super(initVector, 8, 8, mode, padding);
    this.key = new int[4];
    this.rounds = 32;
    this.variant = 0;
    TeaCore.loadKey(keyBytes, this.key);
    // The arguments replace the defaults set just above.
    this.rounds = rounds;
    this.variant = variant;
    this.encrypt = true;
    this.finalized = true;
  }

  @Override
  protected void transformBlock() throws Exception {
    TeaCore.runCipher(this.blockBuffer, this.key, this.rounds, this.variant);
  }
}
