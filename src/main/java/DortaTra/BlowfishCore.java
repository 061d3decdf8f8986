package DortaTra;

import java.math.BigInteger;

/**
 * Blowfish block routines (Schneier, 1993). The P-array and S-boxes start as the hexadecimal
 * digits of the fraction of pi, computed here with Machin's formula.
 */
class BlowfishCore {
    private static final int[] PI_WORDS = piWords(18 + 4 * 256);

    private static int[] piWords(int count) {
        int bits = 32 * count + 64;
        BigInteger one = BigInteger.ONE.shiftLeft(bits);
        // pi = 16 atan(1/5) - 4 atan(1/239)
        BigInteger pi = atan(one, 5).shiftLeft(4).subtract(atan(one, 239).shiftLeft(2));
        int[] words = new int[count];
        for (int i = 0; i < count; i++) {
            words[i] = pi.shiftRight(bits - 32 * (i + 1)).intValue();
        }
        return words;
    }

    private static BigInteger atan(BigInteger one, int x) {
        BigInteger sum = BigInteger.ZERO;
        BigInteger power = one.divide(BigInteger.valueOf(x));
        BigInteger xx = BigInteger.valueOf((long) x * x);
        for (int n = 1; power.signum() != 0; n += 2) {
            BigInteger term = power.divide(BigInteger.valueOf(n));
            sum = ((n & 2) == 0) ? sum.add(term) : sum.subtract(term);
            power = power.divide(xx);
        }
        return sum;
    }

    private static int f(int x, int[] s1, int[] s2, int[] s3, int[] s4) {
        return ((s1[x >>> 24] + s2[(x >>> 16) & 0xFF]) ^ s3[(x >>> 8) & 0xFF]) + s4[x & 0xFF];
    }

    private static void crypt(int[] lr, int[] p, int[] s1, int[] s2, int[] s3, int[] s4, boolean decrypt) {
        int l = lr[0];
        int r = lr[1];
        for (int i = 0; i < 16; i++) {
            l ^= p[decrypt ? 17 - i : i];
            r ^= f(l, s1, s2, s3, s4);
            int t = l;
            l = r;
            r = t;
        }
        lr[0] = r ^ p[decrypt ? 0 : 17];
        lr[1] = l ^ p[decrypt ? 1 : 16];
    }

    private static void cryptBlock(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4, boolean decrypt) {
        int[] lr = new int[2];
        for (int i = 0; i < 8; i++) {
            lr[i / 4] = (lr[i / 4] << 8) | (block[i] & 0xFF);
        }
        crypt(lr, p, s1, s2, s3, s4, decrypt);
        for (int i = 0; i < 8; i++) {
            block[i] = (byte) (lr[i / 4] >>> (24 - 8 * (i & 3)));
        }
    }

    static void expandKey(byte[] key, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
        int[][] boxes = {p, s1, s2, s3, s4};
        int n = 0;
        for (int[] box : boxes) {
            System.arraycopy(PI_WORDS, n, box, 0, box.length);
            n += box.length;
        }
        for (int i = 0, k = 0; i < 18; i++) {
            int w = 0;
            for (int j = 0; j < 4; j++, k++) {
                w = (w << 8) | (key[k % key.length] & 0xFF);
            }
            p[i] ^= w;
        }
        // replace the boxes in turn with the encryption of the running block
        int[] lr = new int[2];
        for (int[] box : boxes) {
            for (int i = 0; i < box.length; i += 2) {
                crypt(lr, p, s1, s2, s3, s4, false);
                box[i] = lr[0];
                box[i + 1] = lr[1];
            }
        }
    }

    static void encryptBlock(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
        cryptBlock(block, p, s1, s2, s3, s4, false);
    }

    static void decryptBlock(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
        cryptBlock(block, p, s1, s2, s3, s4, true);
    }
}
