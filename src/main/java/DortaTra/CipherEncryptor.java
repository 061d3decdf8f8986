package DortaTra;

/**
 * The triple DES encryptor, twin of TripleDesMode.
 */
class CipherEncryptor extends CipherModeBase {
    private int[] key1Schedule = new int[32];
    private int[] key2Schedule = new int[32];
    private int[] key3Schedule = new int[32];

    CipherEncryptor(byte[] key, byte[] iv, int mode, int padding) {
        super(iv, 8, 8, mode, padding);
        DesKeySchedule.expand(key, 0, key1Schedule);
        DesKeySchedule.expand(key, 8, key2Schedule);
        // a 16 byte key reuses the first key as the third
        if (key.length == 24) {
            DesKeySchedule.expand(key, 16, key3Schedule);
        } else {
            key3Schedule = key1Schedule;
        }
        encrypt = true;
    }

    @Override
    protected void transformBlock() throws Exception {
        BlockCipherCore.encryptBlock(blockBuffer, key1Schedule, key2Schedule, key3Schedule);
    }
}
