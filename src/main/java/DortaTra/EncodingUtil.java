package DortaTra;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Re-encodes text into a code page: the result holds one char for each byte of the text in
 * that code page (65001 is UTF-8, others are Windows code pages).
 */
public class EncodingUtil {

  public static String convert(int codePage, String s) {
    Charset cs = codePage == 65001 ? StandardCharsets.UTF_8 : Charset.forName("Cp" + codePage);
    return new String(s.getBytes(cs), StandardCharsets.ISO_8859_1);
  }
}
