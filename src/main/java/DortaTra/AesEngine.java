package DortaTra;

/**
 * AES block routines (FIPS-197) on 16-byte blocks; the S-box is computed from its definition.
 */
class AesEngine {
    private static final int[] SBOX = new int[256];
    private static final int[] INVERSE = new int[256];

    static {
        // p walks the powers of 3, q the powers of 1/3: q is the inverse of p in GF(2^8)
        int p = 1, q = 1;
        do {
            p = (p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
            q ^= q << 1;
            q ^= q << 2;
            q ^= q << 4;
            q &= 0xFF;
            if ((q & 0x80) != 0) {
                q ^= 0x09;
            }
            int x = q ^ rotate(q, 1) ^ rotate(q, 2) ^ rotate(q, 3) ^ rotate(q, 4);
            SBOX[p] = x ^ 0x63;
        } while (p != 1);
        SBOX[0] = 0x63;
        for (int i = 0; i < 256; i++) {
            INVERSE[SBOX[i]] = i;
        }
    }

    private static int rotate(int x, int n) {
        return ((x << n) | (x >>> (8 - n))) & 0xFF;
    }

    private static int mul(int a, int b) {
        int r = 0;
        for (; b != 0; b >>= 1) {
            if ((b & 1) != 0) {
                r ^= a;
            }
            a = (a << 1) ^ ((a & 0x80) != 0 ? 0x11B : 0);
        }
        return r;
    }

    private static int subWord(int w) {
        return SBOX[w >>> 24] << 24 | SBOX[(w >>> 16) & 0xFF] << 16 | SBOX[(w >>> 8) & 0xFF] << 8 | SBOX[w & 0xFF];
    }

    /**
     * Expands a 16, 24 or 32-byte key into the encryption round keys and the same round keys
     * in reverse round order for decryption; returns the number of rounds.
     */
    static int expandKey(byte[] key, int[] enc, int[] dec) {
        int nk = key.length / 4;
        int rounds = nk + 6;
        int words = 4 * (rounds + 1);
        int rcon = 1;
        for (int i = 0; i < words; i++) {
            if (i < nk) {
                enc[i] = (key[4 * i] & 0xFF) << 24 | (key[4 * i + 1] & 0xFF) << 16 | (key[4 * i + 2] & 0xFF) << 8 | (key[4 * i + 3] & 0xFF);
                continue;
            }
            int t = enc[i - 1];
            if (i % nk == 0) {
                t = subWord(Integer.rotateLeft(t, 8)) ^ (rcon << 24);
                rcon = mul(rcon, 2);
            } else if (nk > 6 && i % nk == 4) {
                t = subWord(t);
            }
            enc[i] = enc[i - nk] ^ t;
        }
        for (int r = 0; r <= rounds; r++) {
            System.arraycopy(enc, 4 * (rounds - r), dec, 4 * r, 4);
        }
        return rounds;
    }

    private static void addRoundKey(byte[] s, int[] w, int round) {
        for (int i = 0; i < 16; i++) {
            s[i] ^= w[4 * round + i / 4] >>> (24 - 8 * (i & 3));
        }
    }

    private static void substitute(byte[] s, int[] box, int shift) {
        // row r moves shift * r columns
        byte[] t = s.clone();
        for (int i = 0; i < 16; i++) {
            int r = i & 3;
            s[i] = (byte) box[t[(i + 4 * shift * r) % 16] & 0xFF];
        }
    }

    private static void mixColumns(byte[] s, int[] m) {
        for (int c = 0; c < 16; c += 4) {
            int[] a = {s[c] & 0xFF, s[c + 1] & 0xFF, s[c + 2] & 0xFF, s[c + 3] & 0xFF};
            for (int r = 0; r < 4; r++) {
                int v = 0;
                for (int i = 0; i < 4; i++) {
                    v ^= mul(m[(i - r + 4) & 3], a[i]);
                }
                s[c + r] = (byte) v;
            }
        }
    }

    static void encryptBlock(byte[] block, int[] w, int rounds) {
        addRoundKey(block, w, 0);
        for (int round = 1; round <= rounds; round++) {
            substitute(block, SBOX, 1);
            if (round != rounds) {
                mixColumns(block, new int[] {2, 3, 1, 1});
            }
            addRoundKey(block, w, round);
        }
    }

    static void decryptBlock(byte[] block, int[] w, int rounds) {
        addRoundKey(block, w, 0);
        for (int round = 1; round <= rounds; round++) {
            substitute(block, INVERSE, 3);
            addRoundKey(block, w, round);
            if (round != rounds) {
                mixColumns(block, new int[] {14, 11, 13, 9});
            }
        }
    }
}
