package DortaTra;

/**
 * RIPEMD-160 message digest (Dobbertin, Bosselaers, Preneel): two parallel lines of five rounds.
 */
public class Ripemd160Engine extends MdDigest {
    private static final int[] RHO = {7, 4, 13, 1, 10, 6, 15, 3, 12, 0, 9, 5, 2, 14, 11, 8};
    // rotation of each message word in each round
    private static final int[][] SHIFTS = {
        {11, 14, 15, 12, 5, 8, 7, 9, 11, 13, 14, 15, 6, 7, 9, 8},
        {12, 13, 11, 15, 6, 9, 9, 7, 12, 15, 11, 13, 7, 8, 7, 7},
        {13, 15, 14, 11, 7, 7, 6, 8, 13, 14, 13, 12, 5, 5, 6, 9},
        {14, 11, 12, 14, 8, 6, 5, 5, 15, 12, 15, 14, 9, 9, 8, 6},
        {15, 12, 13, 13, 9, 5, 8, 6, 14, 11, 12, 11, 8, 6, 5, 5}};
    private static final int[] KL = {0, 0x5a827999, 0x6ed9eba1, 0x8f1bbcdc, 0xa953fd4e};
    private static final int[] KR = {0x50a28be6, 0x5c4dd124, 0x6d703ef3, 0x7a6d76e9, 0};
    private int[] h = new int[5];
    private int[] x = new int[16];

    public Ripemd160Engine() {
        super(160, 64, false);
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        h[0] = 0x67452301;
        h[1] = 0xefcdab89;
        h[2] = 0x98badcfe;
        h[3] = 0x10325476;
        h[4] = 0xc3d2e1f0;
    }

    private static int f(int round, int x, int y, int z) {
        switch (round) {
            case 0:
                return x ^ y ^ z;
            case 1:
                return (x & y) | (~x & z);
            case 2:
                return (x | ~y) ^ z;
            case 3:
                return (x & z) | (y & ~z);
            default:
                return x ^ (y | ~z);
        }
    }

    @Override
    protected void processBlock(byte[] block) {
        for (int i = 0; i < 16; i++) {
            x[i] = word(block, i);
        }
        int al = h[0], bl = h[1], cl = h[2], dl = h[3], el = h[4];
        int ar = al, br = bl, cr = cl, dr = dl, er = el;
        for (int j = 0; j < 80; j++) {
            int round = j >> 4;
            // word order: identity (left) or 9j+5 (right), then rho once per round
            int rl = j & 15;
            int rr = (9 * rl + 5) & 15;
            for (int k = 0; k < round; k++) {
                rl = RHO[rl];
                rr = RHO[rr];
            }
            int t = Integer.rotateLeft(al + f(round, bl, cl, dl) + x[rl] + KL[round], SHIFTS[round][rl]) + el;
            al = el;
            el = dl;
            dl = Integer.rotateLeft(cl, 10);
            cl = bl;
            bl = t;
            t = Integer.rotateLeft(ar + f(4 - round, br, cr, dr) + x[rr] + KR[round], SHIFTS[round][rr]) + er;
            ar = er;
            er = dr;
            dr = Integer.rotateLeft(cr, 10);
            cr = br;
            br = t;
        }
        int t = h[1] + cl + dr;
        h[1] = h[2] + dl + er;
        h[2] = h[3] + el + ar;
        h[3] = h[4] + al + br;
        h[4] = h[0] + bl + cr;
        h[0] = t;
    }

    @Override
    protected byte[] digestValue() {
        return pack(h);
    }
}
