package DortaTra;

/**
 * DES rounds (FIPS 46-3) over a key schedule of DesKeySchedule. The int[2] form holds the
 * block bytes little-endian, as BlockCipherCore packs them.
 */
class DesEngine {
    private static final byte[] IP = {
        58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4, 62, 54, 46, 38, 30, 22, 14, 6,
        64, 56, 48, 40, 32, 24, 16, 8, 57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
        61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7};
    private static final byte[] P = {
        16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10, 2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25};
    private static final String[] SBOXES = {
        "e4d12fb83a6c59070f74e2d1a6cb953841e8d62bfc973a50fc8249175b3ea06d",
        "f18e6b34972dc05a3d47f28ec01a69b50e7ba4d158c6932fd8a13f42b67c05e9",
        "a09e63f51dc7b428d709346a285ecbf1d6498f30b12c5ae71ad069874fe3b52c",
        "7de3069a1285bc4fd8b56f03472c1ae9a690cb7df13e52843f06a1d8945bc72e",
        "2c417ab6853fd0e9eb2c47d150fa3986421bad78f9c5630eb8c71e2d6f09a453",
        "c1af92680d34e75baf427c9561de0b389ef528c3704a1db6432c95fabe17608d",
        "4b2ef08d3c975a61d0b7491ae35c2f8614bdc37eaf6805926bd814a7950fe23c",
        "d2846fb1a93e50c71fd8a374c56b0e927b419ce206adf35821e74a8dfc90356b"};
    private static final byte[] FP = new byte[64];
    private static final byte[] E = new byte[48];

    static {
        for (int i = 0; i < 64; i++) {
            FP[IP[i] - 1] = (byte) (i + 1);
        }
        // each group of six takes four bits and one neighbour on each side
        for (int i = 0; i < 48; i++) {
            E[i] = (byte) ((4 * (i / 6) + i % 6 + 31) % 32 + 1);
        }
    }

    /** Output bit i (from the top) is input bit table[i] (1 = the top of inBits). */
    static long permute(long in, int inBits, byte[] table) {
        long out = 0;
        for (byte t : table) {
            out = (out << 1) | ((in >>> (inBits - t)) & 1);
        }
        return out;
    }

    private static int f(int r, long key) {
        long e = permute(r & 0xFFFFFFFFL, 32, E) ^ key;
        long out = 0;
        for (int j = 0; j < 8; j++) {
            int six = (int) (e >>> (42 - 6 * j)) & 0x3F;
            int index = (six & 0x20) | ((six & 1) << 4) | ((six >> 1) & 0xF);
            out = (out << 4) | Character.digit(SBOXES[j].charAt(index), 16);
        }
        return (int) permute(out, 32, P);
    }

    private static void crypt(int[] value, int[] schedule, boolean decrypt) {
        long block = ((long) Integer.reverseBytes(value[0]) << 32) | (Integer.reverseBytes(value[1]) & 0xFFFFFFFFL);
        block = permute(block, 64, IP);
        int l = (int) (block >>> 32);
        int r = (int) block;
        for (int i = 0; i < 16; i++) {
            int k = decrypt ? 15 - i : i;
            int t = r;
            r = l ^ f(r, ((long) schedule[2 * k] << 24) | schedule[2 * k + 1]);
            l = t;
        }
        block = permute(((long) r << 32) | (l & 0xFFFFFFFFL), 64, FP);
        value[0] = Integer.reverseBytes((int) (block >>> 32));
        value[1] = Integer.reverseBytes((int) block);
    }

    static void encrypt(int[] value, int[] schedule) {
        crypt(value, schedule, false);
    }

    static void decrypt(int[] value, int[] schedule) {
        crypt(value, schedule, true);
    }

    static void encryptBlock(byte[] block, int[] schedule) {
        int[] value = load(block);
        encrypt(value, schedule);
        store(value, block);
    }

    static void decryptBlock(byte[] block, int[] schedule) {
        int[] value = load(block);
        decrypt(value, schedule);
        store(value, block);
    }

    private static int[] load(byte[] block) {
        int[] value = new int[2];
        for (int i = 0; i < 8; i++) {
            value[i / 4] |= (block[i] & 0xFF) << (8 * (i & 3));
        }
        return value;
    }

    private static void store(int[] value, byte[] block) {
        for (int i = 0; i < 8; i++) {
            block[i] = (byte) (value[i / 4] >>> (8 * (i & 3)));
        }
    }
}
