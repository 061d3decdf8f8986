package DortaTra;

/**
 * Implements XOR encode and decode methods.
 */
public class   XorCipher
    {

    /**
     * XOR encrypts data.
     *
     * @param bytes the byes to be xored.
     * @param cipher the cipher to xor with.
     */
    static void applyKeystream(byte[] bytes, KeystreamGenerator cipher) {

        int bytesLength = bytes.length;
        // A zeroed buffer the length of the input is passed to transform, and the result is XORed
        // into bytes in place.
        byte[] buffer = new byte[bytesLength];
        cipher.transform(buffer);

        for (int i = 0; i < bytesLength; i++) {
            bytes[i] ^= buffer[i];
        }

    }

    /**
     * XOR decrypts data.
     *
     * @param ciphertext the bytes to be decrypted.
     * @param cipher the cipher to xor with.
     */
    static void decrypt(byte[] ciphertext, KeystreamGenerator cipher) {

        // This is the same operation as encryption. The generator must produce the same keystream
        // it did when encrypting.
        applyKeystream(ciphertext, cipher);

    }

}
