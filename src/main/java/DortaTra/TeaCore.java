package DortaTra;

/**
 * TEA and XTEA block routines (Wheeler and Needham) on big-endian 32-bit halves;
 * rounds counts cycles of two Feistel rounds (32 as published).
 */
class TeaCore {
    private static final int DELTA = 0x9E3779B9;

    static void loadKey(byte[] key, int[] words) {
        for (int i = 0; i < 4; i++) {
            words[i] = read(key, 4 * i);
        }
    }

    private static int read(byte[] b, int off) {
        return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
    }

    private static void write(int v, byte[] b, int off) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >>> (24 - 8 * i));
        }
    }

    static void encryptBlock(byte[] block, int[] k, int rounds) {
        int v0 = read(block, 0), v1 = read(block, 4), sum = 0;
        for (int i = 0; i < rounds; i++) {
            sum += DELTA;
            v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
            v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
        }
        write(v0, block, 0);
        write(v1, block, 4);
    }

    static void decryptBlock(byte[] block, int[] k, int rounds) {
        int v0 = read(block, 0), v1 = read(block, 4), sum = DELTA * rounds;
        for (int i = 0; i < rounds; i++) {
            v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
            v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
            sum -= DELTA;
        }
        write(v0, block, 0);
        write(v1, block, 4);
    }

    /** Encrypts with TEA (variant 0) or XTEA (variant 1). */
    static void runCipher(byte[] block, int[] k, int rounds, int variant) {
        if (variant != 1) {
            encryptBlock(block, k, rounds);
            return;
        }
        int v0 = read(block, 0), v1 = read(block, 4), sum = 0;
        for (int i = 0; i < rounds; i++) {
            v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
            sum += DELTA;
            v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
        }
        write(v0, block, 0);
        write(v1, block, 4);
    }
}
