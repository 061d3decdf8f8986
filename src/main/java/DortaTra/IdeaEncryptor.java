package DortaTra;

/**
 * The IDEA encryptor, twin of DesBlockCipher.
 */
class IdeaEncryptor extends CipherModeBase {
    private short[] subkeys = new short[52];

    IdeaEncryptor(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, 8, 8, mode, padding);
        IdeaCipher.expandKey(key, subkeys);
        encrypt = true;
    }

    @Override
    protected void transformBlock() throws Exception {
        IdeaCipher.cryptBlock(blockBuffer, subkeys);
    }
}
