/*
 * A cipher mode with an 8-byte block. BlowfishCore.expandKey builds the key schedule once in the
 * constructor, as 18 subkeys and four 256-entry tables, and transformBlock uses it to change
 * blockBuffer in place.
 */
package DortaTra;

class KeyedCipherMode extends CipherModeBase {
    private int[] subkeys = new int[18];
    private int[] sboxOne = new int[256];
    private int[] sboxTwo = new int[256];
    private int[] sboxThree = new int[256];
    private int[] sboxFour = new int[256];

    KeyedCipherMode(final byte[] key, final byte[] iv, final int mode, final int padding) {
        super(iv, 8, 8, mode, padding);

        BlowfishCore.expandKey(key, this.subkeys, this.sboxOne, this.sboxTwo, this.sboxThree, this.sboxFour);

        this.initialized = true;
        this.finalized = true;

    }

    @Override
    protected void transformBlock() throws Exception {
        // Modes 3 and 4 always run encryptBlock on the buffer; every other mode runs decryptBlock.
        if (this.mode == 4 || this.mode == 3) {
            BlowfishCore.encryptBlock(this.blockBuffer, this.subkeys, this.sboxOne, this.sboxTwo, this.sboxThree, this.sboxFour);
        } else {
            BlowfishCore.decryptBlock(this.blockBuffer, this.subkeys, this.sboxOne, this.sboxTwo, this.sboxThree, this.sboxFour);
        }

    }
}
