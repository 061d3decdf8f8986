package DortaTra;

/**
 * DES key schedule (FIPS 46-3): sixteen 48-bit round keys, each kept as two 24-bit halves.
 */
class DesKeySchedule {
    private static final byte[] PC1 = {
        57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18, 10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
        63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22, 14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4};
    private static final byte[] PC2 = {
        14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
        41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32};
    private static final int[] SHIFTS = {1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1};

    /** Expands the 8 key bytes at offset into 32 words. */
    static void expand(byte[] key, int offset, int[] schedule) {
        long k = 0;
        for (int i = 0; i < 8; i++) {
            k = (k << 8) | (key[offset + i] & 0xFF);
        }
        long cd = DesEngine.permute(k, 64, PC1);
        long c = cd >>> 28;
        long d = cd & 0xFFFFFFFL;
        for (int round = 0; round < 16; round++) {
            for (int n = 0; n < SHIFTS[round]; n++) {
                c = ((c << 1) | (c >>> 27)) & 0xFFFFFFFL;
                d = ((d << 1) | (d >>> 27)) & 0xFFFFFFFL;
            }
            long sub = DesEngine.permute((c << 28) | d, 56, PC2);
            schedule[2 * round] = (int) (sub >>> 24);
            schedule[2 * round + 1] = (int) (sub & 0xFFFFFF);
        }
    }
}
