package DortaTra;

/**
 * Twofish block routines (Schneier et al., 1998) for 128, 192 and 256-bit keys: 40 subkeys and
 * the key-dependent S-boxes folded with the MDS matrix into four tables of 256 words.
 */
class TwofishEngine {
    // the 4-bit tables t0..t3 from which the permutations q0 and q1 are built
    private static final String[] Q_TABLES = {
        "817d6f320b59eca4", "ecb81235f4a6709d", "ba5e6d90c8f32471", "d7f4126e9b3085ca",
        "28bdf76e31940ac5", "1e2b4c376da5f908", "4c75169a0ed82b3f", "b951c3de647f208a"};
    private static final int[][] Q = new int[2][256];
    private static final int[] MDS = {0x01, 0xef, 0x5b, 0x5b, 0x5b, 0xef, 0xef, 0x01, 0xef, 0x5b, 0x01, 0xef, 0xef, 0x01, 0xef, 0x5b};
    private static final int[] RS = {
        0x01, 0xa4, 0x55, 0x87, 0x5a, 0x58, 0xdb, 0x9e, 0xa4, 0x56, 0x82, 0xf3, 0x1e, 0xc6, 0x68, 0xe5,
        0x02, 0xa1, 0xfc, 0xc1, 0x47, 0xae, 0x3d, 0x19, 0xa4, 0x55, 0x87, 0x5a, 0x58, 0xdb, 0x9e, 0x03};
    // which permutation each byte goes through, from the key word of a 256-bit key down to the last
    private static final String ORDER = "1001" + "1100" + "0101" + "0011" + "1010";

    static {
        for (int n = 0; n < 2; n++) {
            for (int x = 0; x < 256; x++) {
                int a = x >>> 4, b = x & 15;
                for (int step = 0; step < 2; step++) {
                    int a1 = a ^ b;
                    int b1 = (a ^ ((b >>> 1) | (b << 3)) ^ (8 * a)) & 15;
                    a = t(n, 2 * step, a1);
                    b = t(n, 2 * step + 1, b1);
                }
                Q[n][x] = 16 * b + a;
            }
        }
    }

    private static int t(int q, int table, int i) {
        return Character.digit(Q_TABLES[4 * q + table].charAt(i), 16);
    }

    private static int mul(int a, int b, int poly) {
        int r = 0;
        for (; b != 0; b >>= 1) {
            if ((b & 1) != 0) {
                r ^= a;
            }
            a = (a << 1) ^ ((a & 0x80) != 0 ? poly : 0);
        }
        return r;
    }

    /** Byte j of x through its chain of q permutations keyed by the words of l (l[0] last). */
    private static int chain(int j, int x, int[] l) {
        for (int w = l.length - 1; w >= 0; w--) {
            x = Q[ORDER.charAt(4 * (3 - w) + j) - '0'][x] ^ ((l[w] >>> (8 * j)) & 0xFF);
        }
        return Q[ORDER.charAt(16 + j) - '0'][x];
    }

    private static int mds(int j, int y) {
        int z = 0;
        for (int i = 0; i < 4; i++) {
            z |= mul(MDS[4 * i + j], y, 0x169) << (8 * i);
        }
        return z;
    }

    private static int h(int x, int[] l) {
        int z = 0;
        for (int j = 0; j < 4; j++) {
            z ^= mds(j, chain(j, (x >>> (8 * j)) & 0xFF, l));
        }
        return z;
    }

    static void expandKey(byte[] key, int[] subKeys, int[] tables) {
        int k = key.length / 8;
        int[] even = new int[k], odd = new int[k], s = new int[k];
        for (int i = 0; i < k; i++) {
            even[i] = word(key, 8 * i);
            odd[i] = word(key, 8 * i + 4);
            // S words in reverse order, each the RS matrix times eight key bytes
            for (int r = 0; r < 4; r++) {
                int v = 0;
                for (int c = 0; c < 8; c++) {
                    v ^= mul(RS[8 * r + c], key[8 * i + c] & 0xFF, 0x14d);
                }
                s[k - 1 - i] |= v << (8 * r);
            }
        }
        for (int i = 0; i < 20; i++) {
            int a = h(2 * i * 0x01010101, even);
            int b = Integer.rotateLeft(h((2 * i + 1) * 0x01010101, odd), 8);
            subKeys[2 * i] = a + b;
            subKeys[2 * i + 1] = Integer.rotateLeft(a + 2 * b, 9);
        }
        for (int j = 0; j < 4; j++) {
            for (int x = 0; x < 256; x++) {
                tables[256 * j + x] = mds(j, chain(j, x, s));
            }
        }
    }

    private static int word(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    private static int g(int x, int[] tables) {
        return tables[x & 0xFF] ^ tables[256 + ((x >>> 8) & 0xFF)] ^ tables[512 + ((x >>> 16) & 0xFF)] ^ tables[768 + (x >>> 24)];
    }

    static void encryptBlock(byte[] block, int[] subKeys, int[] tables) {
        int[] r = new int[4];
        for (int i = 0; i < 4; i++) {
            r[i] = word(block, 4 * i) ^ subKeys[i];
        }
        for (int round = 0; round < 16; round++) {
            int t0 = g(r[0], tables);
            int t1 = g(Integer.rotateLeft(r[1], 8), tables);
            int r2 = Integer.rotateRight(r[2] ^ (t0 + t1 + subKeys[2 * round + 8]), 1);
            int r3 = Integer.rotateLeft(r[3], 1) ^ (t0 + 2 * t1 + subKeys[2 * round + 9]);
            r[2] = r[0];
            r[3] = r[1];
            r[0] = r2;
            r[1] = r3;
        }
        store(block, r, subKeys);
    }

    static void decryptBlock(byte[] block, int[] subKeys, int[] tables) {
        int[] r = new int[4];
        for (int i = 0; i < 4; i++) {
            r[(i + 2) & 3] = word(block, 4 * i) ^ subKeys[i + 4];
        }
        for (int round = 15; round >= 0; round--) {
            int t0 = g(r[2], tables);
            int t1 = g(Integer.rotateLeft(r[3], 8), tables);
            int r0 = Integer.rotateLeft(r[0], 1) ^ (t0 + t1 + subKeys[2 * round + 8]);
            int r1 = Integer.rotateRight(r[1] ^ (t0 + 2 * t1 + subKeys[2 * round + 9]), 1);
            r[0] = r[2];
            r[1] = r[3];
            r[2] = r0;
            r[3] = r1;
        }
        for (int i = 0; i < 4; i++) {
            r[i] ^= subKeys[i];
        }
        for (int i = 0; i < 16; i++) {
            block[i] = (byte) (r[i / 4] >>> (8 * (i & 3)));
        }
    }

    private static void store(byte[] block, int[] r, int[] subKeys) {
        for (int i = 0; i < 16; i++) {
            block[i] = (byte) ((r[((i / 4) + 2) & 3] ^ subKeys[i / 4 + 4]) >>> (8 * (i & 3)));
        }
    }
}
