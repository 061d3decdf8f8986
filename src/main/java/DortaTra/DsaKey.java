package DortaTra;

import java.math.BigInteger;

/**
 * A DSA key: domain parameters p, q, g, public y and private x (if any), with the password it was loaded with.
 */
class DsaKey {
  BigInteger p;
  BigInteger q;
  BigInteger g;
  BigInteger y;
  BigInteger x;
  String password;

  void init(String password) {
    this.password = password;
  }
}
