/*
 * Passes each 8-byte block through IdeaCipher.cryptBlock with 52 subkeys prepared once in the
 * constructor from the key and mode.
 */
package DortaTra;

class DesBlockCipher extends CipherModeBase
{
    private short[] subkeys = new short[52];

    DesBlockCipher(byte[] key, byte[] iv, int mode, int padding)
    {
        super(iv, 8, 8, mode, padding);
        // Mode 3 or 4 uses expandKey; every other mode uses buildDecryptKey.
        if (this.mode == 4 || this.mode == 3)
            IdeaCipher.expandKey(key, this.subkeys);
        else
            IdeaCipher.buildDecryptKey(key, this.subkeys);
        this.initialized = true;
        this.finalized = true;
    }

    @Override
    protected void transformBlock()
        throws Exception
    {
        IdeaCipher.cryptBlock(this.blockBuffer, this.subkeys);
    }
}
