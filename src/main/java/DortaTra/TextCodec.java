package DortaTra;

import java.nio.charset.StandardCharsets;

/**
 * Text to bytes, one byte a character or UTF-8.
 */
public class TextCodec {
  public static byte[] toBytesRaw(String text) {
    return text.getBytes(StandardCharsets.ISO_8859_1);
  }

  public static byte[] toBytesWide(String text) {
    return text.getBytes(StandardCharsets.UTF_8);
  }
}
