package DortaTra;

import java.math.BigInteger;

class RsaKeyParser extends RsaKey {

    public RsaKeyParser(final byte[] data, final String password) {
        Asn1Reader d = new Asn1Reader(data);

        byte[] encData = null;
        try {
            d.enterSequence();
            encData = d.readValue();
        } catch (Exception ex) {
            throw new RsaKeyException(280, "Error decoding key: password was incorrect.");
        }

        if((d.lastTag() & 0x10) == 0x10) {
            Asn1Reader inner = new Asn1Reader(encData);
            inner.readTag();
            inner.readLength();
            encData = d.readValue();
        }

        if((d.lastTag() & 0x03) == 0x03){
            byte b = encData[0];
            d = new Asn1Reader(ArrayUtil.subarray(encData, 1, encData.length - 1));
            d.enterSequence();
            encData = d.readValue();
        }

        if((d.lastTag() & 0x02) != 0x02) {
            throw new RsaKeyException(280, "Unknown ASN.1 format for RSA key.");
        }

        try {
            modulus = new BigInteger(1, encData);
            exponent = new BigInteger(1, d.readValue());
        } catch (Exception ex) {
            throw new RsaKeyException(280, "Error decoding key: password was incorrect.");
        }

        initRsaKey(password);
    }
}
