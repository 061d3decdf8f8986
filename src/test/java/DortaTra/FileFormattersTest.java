package DortaTra;

import static DortaTra.TextFormattersTest.eval;
import static DortaTra.TextFormattersTest.fails;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The path formatters through the interpreter; the library builders, filter and item table; the names. */
class FileFormattersTest {
  @TempDir
  Path dir;

  @Test
  void pathFormatters() throws Exception {
    File f = Files.writeString(dir.resolve("a.txt"), "hello").toFile();
    String d = dir.toString();
    assertEquals("yes", eval("[v | fileexists('yes', 'no')]", "v", f.getPath()));
    assertEquals("false", eval("[v | fileexists()]", "v", new File(d, "none").getPath()));
    assertEquals("" + f.length(), eval("[v | filesize()]", "v", f.getPath()));
    assertEquals("", eval("[v | filesize()]", "v", ""));
    assertEquals(new File("rel/x").getAbsolutePath(), eval("[v | abspath()]", "v", "rel/x"));
    assertEquals("true", eval("[v | ischildof([p])]", "v", d, "p", f.getPath()));
    assertEquals("no", eval("[v | ischildof([p], 'yes', 'no')]", "v", f.getPath(), "p", d));
    fails("ischildof", "[v | ischildof()]", "v", d);
    assertEquals("/abs", eval("[v | pathcombine('/abs')]", "v", "~/a/b"));
    assertEquals("~/a/c/", eval("[v | pathcombine('../c/')]", "v", "~/a/b/"));
    assertEquals("~/c", eval("[v | pathcombine('../c')]", "v", "~"));
    assertEquals(new File(d, "x.txt").getPath(), eval("[v | pathcombine('x.txt')]", "v", d));
    fails("pathcombine", "[v | pathcombine()]", "v", d);
  }

  @Test
  void builders() {
    CredentialFormatter c = new CredentialFormatter();
    assertEquals("realm\0user\0pw", c.formatDigestInput("user", "pw", "realm"));
    c.encoding = 65001;
    assertEquals(new String("r\0\u00e9\0p".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
        c.formatDigestInput("\u00e9", "p", "r"));
    SaslOAuthBuilder s = new SaslOAuthBuilder();
    assertEquals("user=u\u0001auth=Bearer t\u0001\u0001", s.buildSaslResponse("u", "h", "t"));
    s.mode = 0;
    assertEquals(Base64.getEncoder().encodeToString("user=u\u0001auth=Bearer t\u0001\u0001".getBytes(StandardCharsets.UTF_8)),
        s.buildSaslResponse("u", "h", "Bearer t"));
  }

  @Test
  void nonEmptyFilterFailsOnNoValues() {
    NonEmptyFilter f = new NonEmptyFilter();
    FilterContext ctx = new FilterContext();
    f.check(ctx);
    assertFalse(ctx.getResult());
    f.values = new String[] {"a"};
    ctx = new FilterContext();
    f.check(ctx);
    assertTrue(ctx.getResult());
  }

  @Test
  void itemTableListsTheAttributesSorted() throws Exception {
    DataItem item = ScriptEngineTest.item("b", "<2>", "a#1", "x", "a#2", "y");
    assertEquals("<table><tr><td>a</td><td><table><tr><td>x</td></tr><tr><td>y</td></tr></table></td></tr>"
        + "<tr><td>b</td><td>&lt;2&gt;</td></tr></table>", new ItemTableFormatter().evaluate(item, new String[0]));
  }

  @Test
  void namesComeFromTheTable() {
    assertEquals("implode", PlatformSupport.functionName(new DefaultImplodeFormatter()));
    assertEquals("tofilename", PlatformSupport.functionName(new FileNameFormatter()));
    assertEquals("DATEDIFF", PlatformSupport.functionName(new DateDiff()));
    assertTrue(new ColorizeFormatter().describe().contains("[rss:attr | colorize"));
  }
}
