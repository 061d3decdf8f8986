package DortaTra;

import java.io.ByteArrayOutputStream;

/**
 * A "hash" that returns its input: signs a hash made elsewhere (the 36-byte MD5 and SHA-1 of SSL/TLS).
 */
public class NullDigest extends HashAlgorithm {
  private ByteArrayOutputStream data = new ByteArrayOutputStream();

  public void reset() {
    data.reset();
  }

  protected void update(byte[] input, int offset, int length) {
    data.write(input, offset, length);
  }

  protected byte[] doFinal() {
    return data.toByteArray();
  }
}
