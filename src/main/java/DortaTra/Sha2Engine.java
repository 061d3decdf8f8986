package DortaTra;

/**
 * SHA-256 message digest (FIPS 180-4); the base of SHA-224.
 */
public class Sha2Engine extends MdDigest {
    private static final long[] K = rootFractions(3, 0, 64);
    private static final long[] H = rootFractions(2, 0, 8);
    protected int[] state = new int[8];
    private int[] w = new int[64];

    public Sha2Engine() {
        super(256, 64, true);
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        for (int i = 0; i < 8; i++) {
            state[i] = (int) (H[i] >>> 32);
        }
    }

    protected void copyState(Sha2Engine target) {
        System.arraycopy(state, 0, target.state, 0, 8);
        System.arraycopy(buffer, 0, target.buffer, 0, buffer.length);
        target.bufferOffset = bufferOffset;
        target.byteCount = byteCount;
    }

    @Override
    protected void processBlock(byte[] block) {
        for (int i = 0; i < 64; i++) {
            if (i < 16) {
                w[i] = word(block, i);
            } else {
                int s0 = Integer.rotateRight(w[i - 15], 7) ^ Integer.rotateRight(w[i - 15], 18) ^ (w[i - 15] >>> 3);
                int s1 = Integer.rotateRight(w[i - 2], 17) ^ Integer.rotateRight(w[i - 2], 19) ^ (w[i - 2] >>> 10);
                w[i] = w[i - 16] + s0 + w[i - 7] + s1;
            }
        }
        int a = state[0], b = state[1], c = state[2], d = state[3];
        int e = state[4], f = state[5], g = state[6], h = state[7];
        for (int i = 0; i < 64; i++) {
            int t1 = h + (Integer.rotateRight(e, 6) ^ Integer.rotateRight(e, 11) ^ Integer.rotateRight(e, 25))
                    + ((e & f) ^ (~e & g)) + (int) (K[i] >>> 32) + w[i];
            int t2 = (Integer.rotateRight(a, 2) ^ Integer.rotateRight(a, 13) ^ Integer.rotateRight(a, 22))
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
        return pack(state);
    }
}
