package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ActionContextTest {

  static DataItem item(String... pairs) throws ServiceException {
    DataItem item = new RssItemWrapper(new RssItem(), true);
    for (int i = 0; i < pairs.length; i += 2) {
      item.setAttribute(pairs[i], pairs[i + 1]);
    }
    return item;
  }

  @Test
  void itemValuesAreOneBasedByNameAndCaseInsensitive() throws Exception {
    RssItemWrapper item = (RssItemWrapper) item("Name#", "a", "name#", "b");
    assertEquals("b", item.getAttribute("NAME#2"));
    assertEquals("a", item.getAttribute("name"));
    assertEquals(2, item.countOf("name"));
    item.setValueAt("name", "c", 1);
    assertEquals("c", item.getValueAt("Name", 1));
    assertArrayEquals(new String[] {"name"}, item.getNames());
    item.setWritable(false);
    assertThrows(ReadOnlyException.class, () -> item.setAttribute("x", "y"));
  }

  @Test
  void aCopiedItemKeepsItsOwnValuesAndClearedNamesAreForgotten() throws Exception {
    RsbItem item = new RsbItem(false);
    item.addValue("tag", "a");
    item.addValue("tag", "b");
    RsbItem.copy(item).addValue("tag", "c");
    assertEquals(2, item.getValueList("tag").size());
    item.removeValues(null);
    item.setValue("other", "x");
    assertNull(item.getValue("tag"));
    CompatibilityFlags.flags = 1 << 5;
    try {
      item.collectMatches(new ServiceSpec(), new java.util.HashMap(), false);
    } finally {
      CompatibilityFlags.flags = 0;
    }
  }

  @Test
  void nestedRunHandsItsRowsToTheCallback() throws Exception {
    DataItem connection = item("pagesize", "10");
    java.util.Vector<DataItem> rows = new java.util.Vector<DataItem>();
    ActionContext ctx = new ActionContext(item("id#", "1", "id#", "2"), connection, rows::add);
    assertEquals(2, ctx.getInputCount("id"));
    assertEquals("2", ctx.getInputAt("id", 1));
    assertSame(connection, ((SessionOps) ctx.getService("language.service")).getFormatter("_connection"));

    Operation echo = c -> {
      for (int i = 0; i < c.getInputCount("id"); i++) {
        c.setOutput("id", c.getInputAt("id", i));
        c.setOutput("size", ((SessionOps) c.getService("language.service")).getFormatter("_connection").getAttribute("pagesize"));
        c.pushOutput();
      }
      c.pushOutput();
    };
    DataItem[] got = ctx.query(echo, ctx.getInputItem());
    assertEquals(2, got.length);
    assertEquals("2", got[1].getAttribute("id"));
    assertEquals("10", got[0].getAttribute("size"));
    ctx.invoke(echo, item("id", "7"));
    assertEquals(1, rows.size());
    assertEquals("7", rows.get(0).getAttribute("ID"));
  }

  @Test
  void operationBaseWorksOnACopyOfTheInputAndWritesCollectedRowsOut() throws Exception {
    java.util.Vector<DataItem> rows = new java.util.Vector<DataItem>();
    ActionContext ctx = new ActionContext(item("list", "Tasks"), null, rows::add);
    UpdateListOperation op = new UpdateListOperation();
    op.prepare(ctx);
    assertEquals("Tasks", op.params.getAttribute("list"));
    op.params.setAttribute("list", "Other");
    assertEquals("Tasks", ctx.getInput("list"));
    op.results.add(((RssItemWrapper) item("id", "4")).getItem());
    op.outputResults(op.results);
    assertEquals("4", rows.get(0).getAttribute("id"));
  }

  @Test
  void theRegistryRunsAnOperationByItsScriptName() throws Exception {
    CommandInterface op = ProviderConfig.createOperation("sharepointadoExecuteOperation");
    assertTrue(op instanceof SharePointOperation);
    ActionContext ctx = new ActionContext(item("operationname", "spsNoSuch"), null, null);
    ServiceException e = assertThrows(ServiceException.class, () -> ctx.invoke(op, ctx.getInputItem()));
    assertTrue(e.getMessage().contains("[spsNoSuch] has not been mapped"));
    assertThrows(ServiceException.class, () -> ProviderConfig.createOperation("sharepointadoNoSuch"));
  }
}
