package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class IslandsTest {

  @Test
  void columnInfoIteratorTurnsSchemaRowsIntoColumnDefinitions() throws Exception {
    ColumnDefinition[] cols = { new ColumnDefinition("ID", 0, Types.INTEGER), new ColumnDefinition("Title", 255, Types.VARCHAR) };
    RowSet rows = new RowSet(ResultSetFactory.create(new String[] { "1", "a", "2", "b" }, cols, null));
    ColumnInfoIterator it = new ColumnInfoIterator(new Command("rowsaffected=2"), rows, 1);
    assertEquals(2, it.getCount());
    ColumnInfo id = new ColumnInfo(), title = new ColumnInfo();
    it.fillColumnInfo(0, id);
    it.fillColumnInfo(1, title);
    assertEquals("ID", id.name);
    assertEquals(Types.INTEGER, id.dataType);
    assertEquals(Types.VARCHAR, title.dataType);
    assertEquals(255, title.typeSize);
    assertTrue(it.next());
    assertTrue(it.next());
    assertEquals("b", it.getValue(1));
    assertFalse(it.next());
    assertEquals("2", it.getResult().get("rowsaffected"));
    assertTrue(new ColumnInfoIterator(null, rows, 1).getResult().isEmpty());
    assertThrows(DataException.class, () -> new ColumnInfoIterator(null, new DataSet() {}, 1));
  }

  @Test
  void channelControlFramesCancelSuspendAndResume() throws Exception {
    Vector<byte[]> sent = new Vector<byte[]>();
    ConnectionNode.Info info = new ConnectionNode.Info();
    info.timestamp = 0x0102030405060708L;
    ConnectionNode node = new ConnectionNode() {
      public Info getInfo() { return info; }
      public boolean sendRecord(short type, byte[] data, int length, boolean tryOnly) {
        assertEquals(4, type);
        assertEquals(3, length);
        return sent.add(data);
      }
      public LoadedObject loadObject(String moniker) { return null; }
      public String describe(DescribedObject obj, boolean recurse) { return null; }
    };
    ChannelControl control = new ChannelControl(new ConnectionAdapter(node));
    control.sendCancel();
    control.sendSuspend();
    control.sendResume();
    assertEquals(3, sent.size());
    byte[] cancel = sent.get(0), suspend = sent.get(1);
    ByteBuffer b = ByteBuffer.wrap(cancel).order(ByteOrder.LITTLE_ENDIAN);
    assertEquals(8, b.get());
    assertEquals((short) 0xFFFF, b.getShort());
    assertEquals(8, b.getShort());
    assertEquals(control.getId(), b.getLong());
    assertEquals(info.timestamp, b.getLong());
    assertEquals(0, b.getShort());
    assertEquals(253, b.getShort());
    assertEquals(0L, b.getLong());
    assertFalse(b.hasRemaining());
    b = ByteBuffer.wrap(suspend).order(ByteOrder.LITTLE_ENDIAN);
    assertEquals(9, b.get());
    assertEquals(8, b.getShort());
    assertEquals(control.getId(), b.getLong());
    assertEquals((short) 0xFFFF, b.getShort());
    assertEquals(10, sent.get(2)[0]);
  }

  @Test
  void connectionWrapperPassesFormattedReportsToItsListener() {
    Vector<String> got = new Vector<String>();
    ConnectionWrapper w = new ConnectionWrapper(new ReportListener() {
      public void report(int id, String message) { got.add(id + " " + message); }
      public void reportDetailed(int c, String p, String t, int pr, int f, int s, String m, boolean cc) { }
    });
    w.setFormat("[{1}] {0}");
    assertEquals("[b] a", w.evaluate("a,b"));
    w.append("hello ");
    w.append("world");
    assertTrue(w.isEnabled());
    assertTrue(got.isEmpty());
    w.flush();
    w.setMessage("done");
    assertEquals(2, w.getIndex());
    assertEquals(w.getPrefix() + "[0] hello world", got.get(0).substring(2));
    assertEquals("1 " + w.getPrefix() + "[1] done", got.get(1));
    assertThrows(WrappedRuntimeException.class, () -> w.setFormat("no place"));
    w.close();
    assertThrows(WrappedRuntimeException.class, () -> w.append("x"));
  }

  static DataItem[] getInfo(String... pairs) throws ServiceException {
    DataItem input = ActionContextTest.item(pairs);
    return new ActionContext(input, null, null).query(new GetInfoOperation(), input);
  }

  @Test
  void getInfoDescribesAnOperationAndAScriptThroughTheRegistry() throws Exception {
    Matcher m = Pattern.compile("<input name=([^ ]+)").matcher(new GetValidTermsOperation().getDescription());
    Vector<String> inputs = new Vector<String>();
    while (m.find()) inputs.add(m.group(1));
    DataItem[] rows = getInfo("name", "sharepointadoGetValidTerms", "type", "input");
    assertEquals(inputs.size(), rows.length);
    assertEquals("input", rows[0].getAttribute("info:type"));
    assertEquals(inputs.lastElement(), rows[rows.length - 1].getAttribute("info:name"));
    assertEquals("1033", rows[rows.length - 1].getAttribute("info:def"));

    Vector attrs = ScriptParser.info(ScriptCatalog.getDefault().getScript("GROUPS.RSD"), "attr");
    rows = getInfo("name", "GROUPS.RSD", "type", "output", "mask", "Name*");
    assertEquals(1, rows.length);
    assertEquals(((TagInfo) attrs.get(0)).getAttribute("name"), rows[0].getAttribute("info:name"));
    for (String name : new String[] { "sharepointadoExecuteSelect", "sharepointadoExecuteInsert" })
      assertEquals("*", getInfo("name", name, "type", "input")[0].getAttribute("info:name"), name);
    assertThrows(ServiceException.class, () -> getInfo("name", "NOSUCH.RSD"));
  }

  @Test
  void wsdlGeneratorWritesAServiceForAnOperation() throws Exception {
    CommandInterface op = new GetValidTermsOperation();
    String wsdl = new WsdlGenerator().generate(new ServiceDefinition(op), (RssItemWrapper) ActionContextTest.item());
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(wsdl.getBytes(StandardCharsets.UTF_8)));
    assertEquals("definitions", doc.getDocumentElement().getLocalName());
    org.w3c.dom.Element root = (org.w3c.dom.Element) doc.getElementsByTagNameNS(WsdlGenerator.XML_SCHEMA_NAMESPACE, "element").item(3);
    assertEquals(WsdlGenerator.serviceName(), root.getAttribute("name"));
    org.w3c.dom.NodeList inputs = root.getElementsByTagNameNS(WsdlGenerator.XML_SCHEMA_NAMESPACE, "element");
    Vector defined = new ServiceDefinition(op).elements;
    assertEquals(defined.size(), inputs.getLength());
    assertEquals("columnname", ((org.w3c.dom.Element) inputs.item(defined.size() - 2)).getAttribute("name"));
    assertEquals("Gets the valid terms of a managed metadata column of a list.",
        doc.getElementsByTagNameNS(WsdlGenerator.WSDL_NAMESPACE, "documentation").item(0).getTextContent());
  }
}
