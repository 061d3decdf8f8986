package DortaTra;

import java.nio.charset.Charset;

/**
 * A named charset that encodes text.
 */
class CharsetEncoding {
  private Charset charset;

  CharsetEncoding(String name) {
    charset = Charset.forName(name);
  }

  public String getName() {
    return charset.name();
  }

  public byte[] encode(String text) {
    return text.getBytes(charset);
  }
}
