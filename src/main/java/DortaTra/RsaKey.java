package DortaTra;

import java.math.BigInteger;

/**
 * An RSA public key: modulus and exponent, with the password it was loaded with.
 */
class RsaKey {
  BigInteger modulus;
  BigInteger exponent;
  String password;

  void init(String password) {
    this.password = password;
  }
}
