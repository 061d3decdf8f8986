package DortaTra;

/**
 * MD5 message digest (RFC 1321).
 */
public class Md5Digest extends MdDigest {
    private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    private static final int[] T = new int[64];
    private int[] h = new int[4];

    static {
        for (int i = 0; i < 64; i++) {
            T[i] = (int) (long) (4294967296.0 * Math.abs(StrictMath.sin(i + 1)));
        }
    }

    public Md5Digest() {
        super(128, 64, false);
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        h[0] = 0x67452301;
        h[1] = 0xefcdab89;
        h[2] = 0x98badcfe;
        h[3] = 0x10325476;
    }

    @Override
    protected void processBlock(byte[] block) {
        int a = h[0], b = h[1], c = h[2], d = h[3];
        for (int i = 0; i < 64; i++) {
            int f, g;
            if (i < 16) {
                f = (b & c) | (~b & d);
                g = i;
            } else if (i < 32) {
                f = (d & b) | (~d & c);
                g = (5 * i + 1) & 15;
            } else if (i < 48) {
                f = b ^ c ^ d;
                g = (3 * i + 5) & 15;
            } else {
                f = c ^ (b | ~d);
                g = (7 * i) & 15;
            }
            int t = d;
            d = c;
            c = b;
            b += Integer.rotateLeft(a + f + T[i] + word(block, g), SHIFTS[(i >> 4) * 4 + (i & 3)]);
            a = t;
        }
        h[0] += a;
        h[1] += b;
        h[2] += c;
        h[3] += d;
    }

    @Override
    protected byte[] digestValue() {
        return pack(h);
    }
}
