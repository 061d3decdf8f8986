/*
 * Runs a block cipher over CipherModeBase: the constructor expands the key through KeySchedule
 * into word and byte tables and a round count, and transformBlock hands blockBuffer and those
 * tables to KeySchedule.cryptBlock.
 */
package DortaTra;

/** Symmetric block cipher stream.
 */
class KeyedBlockStream extends CipherModeBase
{
    private int[] keyWords = new int[16];
    private byte[] keyBytes = new byte[16];
    private int rounds      = 16;

    KeyedBlockStream(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, 8, 8, mode, padding);
        this.rounds = KeySchedule.expandKey(key, this.keyWords, this.keyBytes);
        initialized = true;
        encrypt = true;
    }

    @Override
    protected void transformBlock() throws Exception {
        KeySchedule.cryptBlock(blockBuffer, keyWords, keyBytes, rounds);
    }
}
