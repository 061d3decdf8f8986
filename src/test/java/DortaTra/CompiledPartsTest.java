package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class CompiledPartsTest {

  @Test
  void scriptCatalogHandsOutBuiltInScriptsByName() throws Exception {
    ScriptCatalog catalog = ScriptCatalog.getDefault();
    assertTrue(catalog.getScript("lists.rsd").contains("<rsb:script"));
    assertTrue(catalog.hasScript("DESCRIBELIST.RSB"));
    assertFalse(catalog.hasScript("NOSUCH.RSD"));
    assertEquals(26, catalog.getScriptNames().length);
    assertEquals(0, ScriptCatalog.forName("other").getScriptNames().length);
  }

  @Test
  void lruCacheKeepsItsSizeAndDropsTheEldest() throws Exception {
    LruCache<String, Integer> cache = new LruCache<String, Integer>(2);
    cache.put("a", 1);
    cache.put("b", 2);
    assertEquals(1, cache.get("a"));
    cache.put("c", 3);
    assertFalse(cache.containsKey("b"));
    assertEquals(1, cache.get("a"));
    assertThrows(ServiceException.class, () -> cache.get("b"));
  }

  @Test
  void dotUnstuffRemovesTheLeadingDotOfEachLine() throws Exception {
    InputStream in = new DotUnstuffInputStream(new ByteArrayInputStream("..one\ntwo.\n..\n".getBytes(StandardCharsets.US_ASCII)));
    assertEquals(".one\ntwo.\n.\n", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
  }

  @Test
  void charsetInfoMapsMySqlIdsToJavaCharsets() {
    assertEquals("utf-8", CharsetInfo.getJavaEncodingById(CharsetInfo.UTF8_ID));
    assertEquals("latin1", CharsetInfo.findByCollation("LATIN1_SWEDISH_CI").getMysqlName());
    assertEquals("\u00e9", CharsetInfo.decode(new byte[] {(byte) 0xe9}, CharsetInfo.LATIN1_ID));
    assertArrayEquals(new byte[] {(byte) 0xc3, (byte) 0xa9}, CharsetInfo.encode("\u00e9", 999));
    assertNull(CharsetInfo.findById(999));
  }

  @Test
  void dotUnstuffReadsOneByteAndIntoAnOffset() throws Exception {
    InputStream in = new DotUnstuffInputStream(new ByteArrayInputStream("a\n.b".getBytes(StandardCharsets.US_ASCII)));
    assertEquals("a\nb", "" + (char) in.read() + (char) in.read() + (char) in.read());
    assertEquals(-1, in.read());
    byte[] b = {'x', 0, 0, 0};
    assertEquals(3, new DotUnstuffInputStream(new ByteArrayInputStream("..ab".getBytes(StandardCharsets.US_ASCII))).readNBytes(b, 1, 3));
    assertEquals("x.ab", new String(b, StandardCharsets.US_ASCII));
  }
}
