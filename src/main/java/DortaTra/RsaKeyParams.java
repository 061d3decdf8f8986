package DortaTra;

/**
 * RSA key parameters as unsigned big-endian bytes; the private ones may be missing.
 */
class RsaKeyParams {
  byte[] modulus;
  byte[] publicExponent;
  byte[] privateExponent;
  byte[] primeP;
  byte[] primeQ;
  byte[] primeExponentP;
  byte[] primeExponentQ;
  byte[] crtCoefficient;
}
