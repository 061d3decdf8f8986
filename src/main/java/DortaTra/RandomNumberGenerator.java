package DortaTra;

/**
 * Source of cryptographic random bytes.
 */
public abstract class RandomNumberGenerator {

    public abstract void nextBytes(byte[] buffer);

    static byte[] nextBytes(int count) {
        byte[] buffer = new byte[count];
        new SecureRandomSource().nextBytes(buffer);
        return buffer;
    }
}
