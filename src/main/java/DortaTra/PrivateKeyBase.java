package DortaTra;

import java.math.BigInteger;

/**
 * An RSA private key (PKCS#1 fields), with the password it was loaded with.
 */
class PrivateKeyBase {
  BigInteger modulus;
  BigInteger publicExponent;
  BigInteger privateExponent;
  BigInteger prime1;
  BigInteger prime2;
  BigInteger exponent1;
  BigInteger exponent2;
  BigInteger coefficient;
  String password;

  void init(String password) {
    this.password = password;
  }
}
