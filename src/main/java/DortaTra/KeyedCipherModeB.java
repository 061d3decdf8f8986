/*
 * The same arrangement as KeyedCipherMode, except that TeaCore.loadKey loads the key into four
 * words and each block call uses the round count supplied by the caller.
 */
package DortaTra;

class KeyedCipherModeB extends CipherModeBase {
    private int[] keyWords = new int[4];
    private int rounds = 32;

    KeyedCipherModeB(final byte[] key, final byte[] iv, final int mode, final int padding, final int rounds) {
        super(iv, 8, 8, mode, padding);

        TeaCore.loadKey(key, this.keyWords);

        this.rounds = rounds;

        this.initialized = true;
        this.finalized = true;

    }

    @Override
    protected void transformBlock() throws Exception {
        if (this.mode == 4 || this.mode == 3) {
            TeaCore.encryptBlock(this.blockBuffer, this.keyWords, this.rounds);
        } else {
            TeaCore.decryptBlock(this.blockBuffer, this.keyWords, this.rounds);
        }

    }
}
