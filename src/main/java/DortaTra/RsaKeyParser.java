/*
 * Reads an RSA public key from DER bytes: it opens the outer sequence and unwraps a nested
 * sequence or a BIT STRING as the tag bits indicate. It then needs the INTEGER tag bit and reads
 * modulus and exponent as unsigned values before init(password). Decode failures become
 * ProcessException 280.
 */
package DortaTra;

import java.math.BigInteger;

class RsaKeyParser extends RsaKey {

    public RsaKeyParser(final byte[] data, final String password) {
        DerReader d = new DerReader(data);

        byte[] encData = null;
        try {
            d.readSequence();
            encData = d.readBytes();
        } catch (Exception ex) {
            throw new ProcessException(280, "Error decoding key: password was incorrect.");
        }

        if((d.getTag() & 0x10) == 0x10) {
            DerReader inner = new DerReader(encData);
            inner.readTag();
            inner.readSequence();
            encData = d.readBytes();
        }

        if((d.getTag() & 0x03) == 0x03){
            byte b = encData[0];
            // The first byte of BIT STRING content counts unused bits, so it is skipped before the
            // wrapped sequence is read.
            d = new DerReader(ByteArrays.slice(encData, 1, encData.length - 1));
            d.readSequence();
            encData = d.readBytes();
        }

        if((d.getTag() & 0x02) != 0x02) {
            throw new ProcessException(280, "Unknown ASN.1 format for RSA key.");
        }

        try {
            modulus = new BigInteger(1, encData);
            exponent = new BigInteger(1, d.readBytes());
        } catch (Exception ex) {
            throw new ProcessException(280, "Error decoding key: password was incorrect.");
        }

        init(password);
    }
}
