package DortaTra;

/**
 * The RC2 encryptor, twin of KeyedBlockCipher2.
 */
class EncryptTransform extends CipherModeBase {
    private int[] roundKeys;

    EncryptTransform(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, 8, 8, mode, padding);
        roundKeys = CipherUtil.schedule(key);
        encrypt = true;
    }

    @Override
    protected void transformBlock() throws Exception {
        CipherUtil.encryptBlock(blockBuffer, roundKeys);
    }
}
