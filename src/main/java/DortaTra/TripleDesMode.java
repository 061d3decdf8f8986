package DortaTra;

/**
 * The triple DES cypher.
 */
class TripleDesMode extends BlockCipherMode {

    private int[] key1Schedule = new int[32];
    private int[] key2Schedule = new int[32];
    private int[] key3Schedule = new int[32];

    TripleDesMode(byte[] key,
                         byte[] iv,
                         int direction,
                         int padMode) {
        super(iv, 8, 8, direction, padMode);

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

        this.ready = true;

        this.keyed = true;

    }

    @Override
    protected void process() throws Exception {

        if (this.operation == 4
            || this.operation == 3) {
            BlockCipherCore.encryptBlock(
                block,
                this.key1Schedule,
                this.key2Schedule,
                this.key3Schedule);

        } else {
            BlockCipherCore.decryptBlock(
                this.block,
                this.key1Schedule,
                this.key2Schedule,
                this.key3Schedule);
        }

    }

}
