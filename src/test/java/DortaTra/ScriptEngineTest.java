package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class ScriptEngineTest {
  /** The operations of the tests: sharepointadoExecuteOperation is an EchoOperation. */
  static final OperationFactory OPS = name -> {
    if (!name.equals("sharepointadoExecuteOperation")) throw new ServiceException("operation", name + " has not been mapped.");
    return new EchoOperation();
  };

  /** Answers with two rows, each holding the inputs (all values) under sps: names and sps:row; fails if the input has fail. */
  public static class EchoOperation implements CommandInterface {
    public String getDescription() {
      return "<rsb:info/>";
    }

    public void execute(ActionContext ctx) throws ServiceException {
      if (ctx.getInput("fail") != null) throw new ServiceException("echo", "failed");
      String[] names = ((RssItemWrapper) ctx.getInputItem()).getNames();
      for (int row = 1; row <= 2; row++) {
        for (String n : names) {
          int count = ctx.getInputCount(n);
          for (int k = 0; k < count; k++) ctx.setOutput("sps:" + n + (count > 1 ? "#" + (k + 1) : ""), ctx.getInputAt(n, k));
        }
        ctx.setOutput("sps:row", "" + row);
        ctx.pushOutput();
      }
    }
  }

  static DataItem item(String... pairs) throws ServiceException {
    DataItem item = new RssItemWrapper(new RssItem(), true);
    for (int i = 0; i < pairs.length; i += 2) item.setAttribute(pairs[i], pairs[i + 1]);
    return item;
  }

  static Vector<DataItem> run(ScriptContext ctx, Vector<DataItem> rows, String script) throws ServiceException {
    ctx.run(script);
    return rows;
  }

  static Vector<DataItem> run(String name, String method, DataItem input) throws ServiceException {
    Vector<DataItem> rows = new Vector<DataItem>();
    return run(new ScriptContext(input, null, rows::add, method, OPS), rows, ScriptCatalog.getDefault().getScript(name));
  }

  static String print(String script, DataItem input) throws ServiceException {
    ScriptContext ctx = new ScriptContext(input, null, null, null, OPS);
    ctx.output = new ByteArrayOutputStream();
    ctx.run(script);
    return ctx.output.toString();
  }

  @Test
  void everyCatalogScriptParsesAndItsInfoGivesTheColumns() throws Exception {
    ScriptCatalog catalog = ScriptCatalog.getDefault();
    for (String name : catalog.getScriptNames()) assertNotNull(ScriptParser.parse(catalog.getScript(name)), name);
    String text = catalog.getScript("FILEVERSIONS.RSD");
    Vector<String> expected = new Vector<String>();
    Matcher m = Pattern.compile("<attr name=\"(\\w+)\"\\s+xs:type=\"(\\w+)\"").matcher(text);
    while (m.find()) expected.add(m.group(1) + ":" + m.group(2));
    Vector<String> columns = new Vector<String>();
    for (Object o : ScriptParser.info(text, "attr")) {
      TagInfo attr = (TagInfo) o;
      columns.add(attr.getAttribute("name") + ":" + attr.getAttribute("xs:type"));
    }
    assertEquals(expected, columns);
    assertEquals("Shared Documents", ((TagInfo) ScriptParser.info(text, "attr").get(6)).getAttribute("default"));
    assertEquals(2, ScriptParser.info(text, "input").size());
  }

  @Test
  void getPartCallsTheOperationAndPushesItsRowsWithThePrefixMapped() throws Exception {
    Vector<DataItem> rows = run("ROLES.RSD", "GET", item());
    assertEquals(2, rows.size());
    assertEquals("spsListRoles", rows.get(0).getAttribute("operationname"));
    assertEquals("2", rows.get(1).getAttribute("row"));
    assertNull(rows.get(1).getAttribute("sps:row"));

    FormatterProvider old = ScriptExpression.formatters;
    ScriptExpression.formatters = (name, values, args) -> name.equals("rfind") ? "" + values[0].lastIndexOf(args[0])
        : name.equals("add") ? "" + (Integer.parseInt(values[0]) + 1) : values[0].substring(Integer.parseInt(args[0]));
    try {
      rows = run("ATTACHMENTS.RSD", "GET", item("List", "Docs", "ItemId", "7", "url", "http://site/Docs/a.txt"));
    } finally {
      ScriptExpression.formatters = old;
    }
    assertEquals(2, rows.size());
    assertEquals("a.txt", rows.get(0).getAttribute("name"));
    assertEquals("Docs", rows.get(0).getAttribute("list"));
    assertEquals("spsListAttachments", rows.get(1).getAttribute("operationname"));
  }

  @Test
  void checkElseThrowAndCatchTakeTheirBranches() throws Exception {
    ScriptError err = assertThrows(ScriptError.class, () -> run("FILEVERSIONS.RSD", "GET", item()));
    assertEquals("500", err.getErrorName());
    assertTrue(err.getMessage().startsWith("A File must be specified"));
    Vector<DataItem> rows = new Vector<DataItem>();
    ScriptContext ctx = new ScriptContext(item("InputFile", "f.txt"), null, rows::add, "GET", OPS);
    ctx.setFormatter("global", item("version", "3"));
    run(ctx, rows, ScriptCatalog.getDefault().getScript("FILEVERSIONS.RSD"));
    assertEquals("3", rows.get(0).getAttribute("id"));
    assertEquals("f.txt", rows.get(0).getAttribute("file"));
    assertEquals("Shared Documents", rows.get(0).getAttribute("library"));
    assertThrows(ScriptError.class, () -> run("ATTACHMENTS.RSD", "POST", item()));

    Vector<DataItem> none = new Vector<DataItem>();
    ScriptContext failing = new ScriptContext(item(), null, none::add, null, OPS);
    failing.setFormatter("global", item("fail", "1"));
    err = assertThrows(ScriptError.class, () -> run(failing, none, ScriptCatalog.getDefault().getScript("SYS_CONNECT.RSD")));
    assertEquals("connectionError", err.getErrorName());
  }

  @Test
  void enumGivesIndexAndValueOfEachValue() throws Exception {
    Vector<DataItem> rows = run("UPLOADDOCUMENT.RSB", null, item("File", "f", "MetadataName#1", "a", "MetadataName#2", "b"));
    assertEquals("a", rows.get(0).getAttribute("MetadataName#1"));
    assertEquals("b", rows.get(0).getAttribute("MetadataName#2"));
    assertEquals("spsUploadDocument", rows.get(0).getAttribute("operationname"));
  }

  @Test
  void printSelectContinueAndUnsetDoTheirTagsJob() throws Exception {
    String select = "<rsb:select value='[v]'><rsb:case value=a><rsb:print>A</rsb:print></rsb:case>"
        + "<rsb:default><rsb:print>D</rsb:print></rsb:default></rsb:select>";
    assertEquals("A", print(select, item("v", "a")));
    assertEquals("D", print(select, item("v", "z")));
    assertEquals("13", print("<rsb:enum attr=_input.v><rsb:equals attr=_value value=2><rsb:continue/></rsb:equals>"
        + "<rsb:print>[_value]</rsb:print></rsb:enum>", item("v#1", "1", "v#2", "2", "v#3", "3")));
    assertEquals("kept-3-", print("<rsb:set attr=x.a value=1/><rsb:set attr=x.b value=kept/><rsb:unset attr=x.a/>"
        + "<rsb:set attr=x.c value=3/><rsb:print>[x.b]-[x.c]-[x.a]</rsb:print>", item()));
    assertEquals("", print("<rsb:set attr=x.a value=1/><rsb:unset item=x/><rsb:print>[x.a]</rsb:print>", item()));
    assertThrows(TagException.class, () -> print("<rsb:unset item=_input/>", item()));
    assertEquals("[v]", print("<rsb:print literal=true printtofeed=false>[v]</rsb:print>", item()));
    DataItem input = item("b", "2<", "a", "1");
    assertEquals(new ItemTableFormatter().evaluate(input, new String[0]), print("<rsb:print>[_input.*]</rsb:print>", input));
  }

  @Test
  void badScriptsAndUnsetAttributesAreErrors() {
    assertThrows(TagException.class, () -> ScriptParser.parse("<rsb:script><rsb:check attr=x>"));
    assertThrows(TagException.class, () -> ScriptParser.parse("<rsb:nosuch/>"));
    assertThrows(TagException.class, () -> ScriptParser.parse("<rsb:print bad=1/>"));
    assertThrows(TagException.class, () -> run(new ScriptContext(item(), null, null, null, OPS), null, "<rsb:set attr=a value=[_input.none]/>"));
  }
}
