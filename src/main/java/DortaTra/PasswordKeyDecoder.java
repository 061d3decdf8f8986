/*
 * Reads a key's exponent and then its modulus as unsigned big integers from a key blob, maps any
 * read failure to error code 280, and then passes the password to init.
 */
package DortaTra;

import java.math.BigInteger;

class PasswordKeyDecoder extends RsaKey {

  public PasswordKeyDecoder(KeyBlobReader reader, String password) {
    try {
      exponent = new BigInteger(1, reader.readField());
      modulus = new BigInteger(1, reader.readField());
    }
    catch (Exception e) {
      throw new ProcessException(280, "Error decoding key: password was incorrect.");
    }

    init(password);
  }
    
}
