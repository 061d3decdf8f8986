package DortaTra;

/**
 * The Blowfish encryptor, twin of KeyedCipherMode.
 */
class BlowfishEncryptor extends CipherModeBase {
    private int[] subkeys = new int[18];
    private int[] sboxOne = new int[256];
    private int[] sboxTwo = new int[256];
    private int[] sboxThree = new int[256];
    private int[] sboxFour = new int[256];

    BlowfishEncryptor(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, 8, 8, mode, padding);
        BlowfishCore.expandKey(key, subkeys, sboxOne, sboxTwo, sboxThree, sboxFour);
        encrypt = true;
    }

    @Override
    protected void transformBlock() throws Exception {
        BlowfishCore.encryptBlock(blockBuffer, subkeys, sboxOne, sboxTwo, sboxThree, sboxFour);
    }
}
