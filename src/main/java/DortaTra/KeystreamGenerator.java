package DortaTra;

/**
 * A stream cipher that writes its keystream over a buffer; XorCipher XORs it into data.
 */
public abstract class KeystreamGenerator {

    public abstract void transform(byte[] data);
}
