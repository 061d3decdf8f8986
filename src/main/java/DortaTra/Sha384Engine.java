package DortaTra;

/**
 * SHA-384: SHA-512 with the initial values from the ninth to the sixteenth prime, cut to 384 bits.
 */
public class Sha384Engine extends Sha512Digest {

    public Sha384Engine() {
        super(384, rootFractions(2, 8, 8));
    }
}
