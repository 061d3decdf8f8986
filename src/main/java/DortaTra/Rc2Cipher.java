/*
 * Encrypts a byte array in one call with RC2 in CBC mode with PKCS5 padding, using the given key,
 * IV and number of effective key bits.
 */
package DortaTra;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Rc2Cipher {

    public static byte[] rc2Encrypt(byte[] data, byte[] keyBytes, byte[] iv, int effectiveBits)
            throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "RC2");
        Cipher c = Cipher.getInstance("RC2/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key, new RC2ParameterSpec(effectiveBits, iv));
        return(c.doFinal(data));
    }
}
