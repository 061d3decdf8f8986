/*
 * Reads a DSA key from a field-structured blob: it skips two leading fields, reads p, q, g, y and
 * x as unsigned big integers, turns any decoding failure into ProcessException 280, then calls
 * init(password).
 */
package DortaTra;

import java.math.BigInteger;

class DsaKeyParser extends DsaKey {

    public DsaKeyParser(byte[] data, String password) {

        KeyBlobReader d = new KeyBlobReader(data);

        try {
            d.skipField();
            d.skipField();
            p = new BigInteger(1, d.readField());
            q = new BigInteger(1, d.readField());
            g = new BigInteger(1, d.readField());
            y = new BigInteger(1, d.readField());
            x = new BigInteger(1, d.readField());
        } catch (Exception e) {
            throw new ProcessException(280, "Error decoding key: password was incorrect.");
        }

        init(password);
    }
}
