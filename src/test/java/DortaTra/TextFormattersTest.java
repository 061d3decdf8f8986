package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The string formatters, each called by its script name in an expression: [v | name(args)]. */
class TextFormattersTest {

  static String eval(String expression, String... pairs) throws ServiceException {
    return ScriptEngineTest.print("<rsb:print>" + expression + "</rsb:print>", ScriptEngineTest.item(pairs));
  }

  // the error a formatter throws names the formatter by its script name
  static void fails(String name, String expression, String... pairs) {
    ServiceException e = assertThrows(ServiceException.class,
        () -> ScriptEngineTest.print("<rsb:set attr=\"r\" value=\"" + expression + "\"/>", ScriptEngineTest.item(pairs)));
    assertEquals(name, e.getSource());
  }

  @Test
  void attachmentsTakeTheFileNameAfterTheLastSlash() throws Exception {
    String url = "http://site/Docs/Lists/Attachments/7/report.final.txt";
    Vector<DataItem> rows = ScriptEngineTest.run("ATTACHMENTS.RSD", "GET", ScriptEngineTest.item("List", "Docs", "ItemId", "7", "url", url));
    assertEquals(url.substring(url.lastIndexOf('/') + 1), rows.get(0).getAttribute("name"));
  }

  @Test
  void substringRfindAddDefAndRemove() throws Exception {
    String s = "abc/def/ghi";
    assertEquals(s.substring(4), eval("[v | substring(4)]", "v", s));
    assertEquals(s.substring(4, 6), eval("[v | substring(4, 2)]", "v", s));
    fails("substring", "[v | substring()]", "v", s);
    assertEquals("" + s.lastIndexOf('/'), eval("[v | rfind('/')]", "v", s));
    assertEquals("-1", eval("[v | rfind('x')]", "v", s));
    fails("rfind", "[v | rfind()]", "v", s);
    assertEquals("" + (s.lastIndexOf('/') + 1), eval("[v | rfind('/') | add()]", "v", s));
    assertEquals("" + (7 + 5), eval("[v | add(5)]", "v", "7"));
    assertEquals("x", eval("[none | def('x')]"));
    assertEquals(s, eval("[v | def('x')]", "v", s));
    assertEquals(new StringBuilder(s).delete(3, 5).toString(), eval("[v | remove(3, 2)]", "v", s));
    assertEquals(s.substring(0, 3), eval("[v | remove(3)]", "v", s));
    fails("remove", "[v | remove()]", "v", s);
  }

  @Test
  void regexReplaceAndTheHtmlFormatters() throws Exception {
    String s = "a1b22c333";
    assertEquals("a1" + s.substring(2).replaceAll("[0-9]+", "#"), eval("[v | regexreplace('[0-9]+', '#', 2)]", "v", s));
    fails("regexreplace", "[v | regexreplace('x')]", "v", s);
    assertEquals("a &lt;b&gt; &amp; c", eval("[v | htmlencode()]", "v", "a <b> & c"));
    assertEquals("a\\[b\\] [x] a\\[", BracketEscaper.escapeBrackets("a[b] [[x]] a["));
    assertEquals("<i>&lt;b&gt;</i>", eval("[v | italic()]", "v", "<b>"));
    assertEquals("<a name=\"top\">Top</a>", eval("[v | namedanchor('top')]", "v", "Top"));
    fails("namedanchor", "[v | namedanchor()]", "v", "Top");
    fails("colorize", "[v | colorize()]", "v", "x");
    String link = eval("[v | azurelink('k+y', 'acc', 'box', 'f.txt', 'text/plain')]", "v", "");
    assertEquals("mscs://acc.blob.core.windows.net/box/f.txt?SharedKey=" + java.net.URLEncoder.encode("k+y", "UTF-8")
        + "&contentType=" + java.net.URLEncoder.encode("text/plain", "UTF-8"), link);
    fails("missingparameters", "[v | azurelink('k')]", "v", "");
  }

  @Test
  void checksAnswerWithTheirOptionalValues() throws Exception {
    assertEquals("yes", eval("[v | isspace('yes', 'no')]", "v", " \t "));
    assertEquals("false", eval("[v | isspace()]", "v", " a "));
    assertEquals("true", eval("[v | isdigit()]", "v", "0123"));
    assertEquals("no", eval("[v | isdigit('yes', 'no')]", "v", "12a"));
    assertEquals("a_b_c_d.txt", eval("[v | tofilename()]", "v", "A:b/c?D.txt"));
  }

  @Test
  void multiValueFormattersGetEveryValue() throws Exception {
    String[] pairs = {"v#1", "a", "v#2", "b", "v#3", "c"};
    assertEquals("2", eval("[v | arrayfind('b')]", pairs));
    assertEquals("-1", eval("[v | arrayfind('z')]", pairs));
    fails("arrayfind", "[v | arrayfind()]", pairs);
    assertEquals(String.join(" ", "a", "b", "c"), eval("[v | implode()]", pairs));
    assertEquals(String.join(";", "a", "b", "c"), eval("[v | implode(';')]", pairs));
    fails("implode", "[none | implode()]");
    assertEquals(String.join(",", "a", "b", "c"), eval("[v | print()]", pairs));
    fails("print", "[none | print('-')]");
    assertEquals("a", eval("[v | substring(0)]", pairs));
  }
}
