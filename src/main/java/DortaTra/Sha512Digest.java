package DortaTra;

/**
 * SHA-512 message digest (FIPS 180-4); the base of SHA-384.
 */
public class Sha512Digest extends MdDigest {
    private static final long[] K = rootFractions(3, 0, 80);
    private long[] state = new long[8];
    private long[] w = new long[80];
    private long[] initial;

    public Sha512Digest() {
        this(512, rootFractions(2, 0, 8));
    }

    protected Sha512Digest(int bits, long[] initial) {
        super(bits, 128, true);
        this.initial = initial;
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        System.arraycopy(initial, 0, state, 0, 8);
    }

    @Override
    protected void processBlock(byte[] block) {
        for (int i = 0; i < 80; i++) {
            if (i < 16) {
                w[i] = ((long) word(block, 2 * i) << 32) | (word(block, 2 * i + 1) & 0xFFFFFFFFL);
            } else {
                long s0 = Long.rotateRight(w[i - 15], 1) ^ Long.rotateRight(w[i - 15], 8) ^ (w[i - 15] >>> 7);
                long s1 = Long.rotateRight(w[i - 2], 19) ^ Long.rotateRight(w[i - 2], 61) ^ (w[i - 2] >>> 6);
                w[i] = w[i - 16] + s0 + w[i - 7] + s1;
            }
        }
        long a = state[0], b = state[1], c = state[2], d = state[3];
        long e = state[4], f = state[5], g = state[6], h = state[7];
        for (int i = 0; i < 80; i++) {
            long t1 = h + (Long.rotateRight(e, 14) ^ Long.rotateRight(e, 18) ^ Long.rotateRight(e, 41))
                    + ((e & f) ^ (~e & g)) + K[i] + w[i];
            long t2 = (Long.rotateRight(a, 28) ^ Long.rotateRight(a, 34) ^ Long.rotateRight(a, 39))
                    + ((a & b) ^ (a & c) ^ (b & c));
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
        state[5] += f;
        state[6] += g;
        state[7] += h;
    }

    @Override
    protected byte[] digestValue() {
        int[] words = new int[16];
        for (int i = 0; i < 8; i++) {
            words[2 * i] = (int) (state[i] >>> 32);
            words[2 * i + 1] = (int) state[i];
        }
        return pack(words);
    }
}
