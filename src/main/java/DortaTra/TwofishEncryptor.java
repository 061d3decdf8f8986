package DortaTra;

/**
 * The Twofish encryptor, twin of BlockCipherDecryptor.
 */
class TwofishEncryptor extends CipherModeBase {
    private int[] subKeys = new int[40];
    private int[] tables = new int[1024];

    TwofishEncryptor(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, 16, 16, mode, padding);
        TwofishEngine.expandKey(key, subKeys, tables);
        encrypt = true;
    }

    @Override
    protected void transformBlock() throws Exception {
        TwofishEngine.encryptBlock(blockBuffer, subKeys, tables);
    }
}
