package DortaTra;

import java.security.MessageDigest;

/**
 * HMAC over a 64-byte block, the block size of digests such as MD5, SHA-1 and SHA-256.
 */
class Hmac2 {
    private static final int IPAD = 0x36;
    private static final int OPAD = 0x5C;
    private static final int BLOCK_SIZE = 64;

    /**
     * computes a hashed authentication code for a given key and
     * byte array.
     */
    static byte[] hmacDigest(MessageDigest md, byte[] k2, byte[] input) {
        byte k_ipad[] = new byte[BLOCK_SIZE];     /* inner padding -
                                                   * key XORd with ipad
                                                   */
        byte k_opad[] = new byte[BLOCK_SIZE];     /* outer padding -
                                                   * key XORd with opad
                                                   */
        byte[] digest;


        /* XOR key with ipad and opad values */
        for (int i=0; i<BLOCK_SIZE; i++) {
            k_ipad[i] = (byte)(k2[i] ^ IPAD);
        }
        for (int i=0; i<BLOCK_SIZE; i++) {
            k_opad[i] = (byte)(k2[i] ^ OPAD);
        }

        /* Concatenate k_ipad and input */
        byte[] temp = new byte[BLOCK_SIZE + input.length];
        System.arraycopy(k_ipad, 0, temp, 0, BLOCK_SIZE);
        System.arraycopy(input, 0, temp, BLOCK_SIZE,
                         input.length);

        /* computing inner digest */
        byte[] innerDigest = md.digest(temp);

        /* Concatenate k_opad and inner digest */
        temp = new byte[BLOCK_SIZE + innerDigest.length];
        System.arraycopy(k_opad, 0, temp, 0, BLOCK_SIZE);
        System.arraycopy(innerDigest, 0, temp, BLOCK_SIZE,
                         innerDigest.length);

        /* computing outer digest */
        digest = md.digest(temp);

        return digest;
    }

    /**
     * modify key if length not equal to block size
     */
    static byte[] prepareKey(MessageDigest md,
                             byte[] key)
        throws ProcessException
    {
        byte k2[];                          /* Modified key */

        if (key.length > BLOCK_SIZE) {

            /* if key length is greater than block size,
             * convert key to key digest and pad it
             * to become a block
             */
            byte[] keyDigest = md.digest(key);
            k2 = new byte[BLOCK_SIZE];
            System.arraycopy(keyDigest, 0, k2, 0, keyDigest.length);
        } else {
            /* pad key to become block size */
            k2 = new byte[BLOCK_SIZE];
            System.arraycopy(key, 0, k2, 0, key.length);
        }

        return k2;
    }
}
