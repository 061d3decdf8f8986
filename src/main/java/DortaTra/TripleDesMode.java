package DortaTra;

/**
 * The triple DES cypher.
 */
class TripleDesMode extends CipherModeBase {

    private int[] key1Schedule = new int[32];
    private int[] key2Schedule = new int[32];
    private int[] key3Schedule = new int[32];

    TripleDesMode(byte[] key,
                         byte[] iv,
                         int mode,
                         int padding) {
        super(iv, 8, 8, mode, padding);

        // The key schedules come from bytes 0, 8 and 16, so the key needs at least 16 bytes.
        DesKeySchedule.expand(key,
            0,
            this.key1Schedule);

        DesKeySchedule.expand(key,
            8,
            this.key2Schedule);

        // a 16 byte key reuses the first key as the third
        if (key.length == 24) {

            this.key3Schedule = new int[32];

            DesKeySchedule.expand(key,
                16,
                this.key3Schedule);
        } else {
            this.key3Schedule = this.key1Schedule;
        }

        this.initialized = true;

        this.finalized = true;

    }

    @Override
    protected void transformBlock() throws Exception {

        // Modes 3 and 4 encrypt. Every other mode decrypts.
        if (this.mode == 4
            || this.mode == 3) {
            BlockCipherCore.encryptBlock(
                blockBuffer,
                this.key1Schedule,
                this.key2Schedule,
                this.key3Schedule);

        } else {
            BlockCipherCore.decryptBlock(
                this.blockBuffer,
                this.key1Schedule,
                this.key2Schedule,
                this.key3Schedule);
        }

    }

}
