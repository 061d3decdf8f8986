package DortaTra;

import java.security.SecureRandom;

/**
 * Generates random bytes using a SecureRandom instance.
 */
public class SecureRandomSource extends RandomNumberGenerator {

    /** The SecureRandom object used to generate bytes. */
    private SecureRandom random = null;

    /** Initializes a new instance. */
    public SecureRandomSource() {
        // One generator per instance, reused by every call.
        random = new SecureRandom();
    }

    /**
     * Generates random bytes.
     * 
     * @param buffer The buffer to be filled with random bytes.
     */
    @Override
    public void nextBytes(byte[] buffer) {
        // Fills the whole buffer, and a zero-length buffer is left unchanged.
        random.nextBytes(buffer);
    }
}
