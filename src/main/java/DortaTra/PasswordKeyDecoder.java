package DortaTra;

import java.math.BigInteger;

class PasswordKeyDecoder extends PasswordKeyBase {

  public PasswordKeyDecoder(KeyReader reader, String password) {
    try {
      exponent = new BigInteger(1, reader.readBytes());
      modulus = new BigInteger(1, reader.readBytes());
    }
    catch (Exception e) {
      String message = "Error decoding key: password was incorrect.";
      throw new ProcessException(280, message);
    }

    setPassword(password);
  }
    
}
