package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.SharePointSite;

class MySqlPartsTest {

  @Test
  void packetReadsBackEachValueType() throws Exception {
    CharsetEncoding utf8 = new CharsetEncoding("UTF-8");
    ByteWriter w = new ByteWriter();
    w.writeByte(200);
    w.writeShort(65000);
    w.writeUInt24(0xABCDEF);
    w.writeInt(-5);
    w.writeLong(Long.MIN_VALUE + 7);
    w.writeFloat(1.5f);
    w.writeDouble(Math.PI);
    long[] sizes = {250, 300, 70000, 1L << 40};
    for (long n : sizes) w.writeLength(n);
    w.writeNull();
    w.writeLengthEncodedString("h\u00e9llo", CharsetInfo.UTF8_ID);
    w.writeLengthEncodedString("w\u00f6rld", utf8);
    w.writeNullTerminatedString("abc", CharsetInfo.LATIN1_ID);
    w.writeNullTerminatedString("xyz", utf8);
    w.writeStringBytes("tail", CharsetInfo.UTF8_ID);
    byte[] packet = w.buildPacket((byte) 3);

    ByteReader r = new ByteReader(packet);
    assertEquals(packet.length - 4, r.readUInt24());
    assertEquals(3, r.readByte());
    assertEquals(200, r.readByte());
    assertEquals(65000, r.readUShort());
    assertEquals(0xABCDEF, r.readUInt24());
    assertEquals(-5, r.readInt());
    assertEquals(Long.MIN_VALUE + 7, r.readLong());
    assertEquals(1.5f, r.readFloat());
    assertEquals(Math.PI, r.readDouble());
    for (long n : sizes) assertEquals(n, r.readSize());
    assertNull(r.readStringWithLength(CharsetInfo.UTF8_ID));
    assertEquals("h\u00e9llo", r.readStringWithLength(CharsetInfo.UTF8_ID));
    assertEquals("w\u00f6rld", r.readLengthPrefixedString(utf8));
    assertEquals("abc", r.readFixedNullString(CharsetInfo.LATIN1_ID));
    assertEquals("xyz", r.readNullTerminated(utf8));
    assertEquals("tail", r.readStringToEnd(CharsetInfo.UTF8_ID));
    assertFalse(r.hasRemaining());
    assertThrows(java.io.IOException.class, r::readByte);
    ByteReader wide = new ByteReader(new byte[] {'A', 0, 'B', 0, 0, 0, 7}); // "AB" in UTF-16LE, its zero character, then 7
    assertEquals("AB", wide.readNullTerminated(new CharsetEncoding("UTF-16LE")));
    assertEquals(7, wide.readByte());
  }

  @Test
  void grantStoreKeepsUsersAndAnswersPrivileges(@TempDir File dir) throws Exception {
    MySqlPrivilegeStore store = new MySqlPrivilegeStore();
    store.setConnectionUrl("jdbc:sqlite:" + new File(dir, "grants.db"));
    UserGrant grant = new UserGrant("%", "ann", "pw");
    DbPrivilege sales = new DbPrivilege("sales");
    sales.setSelect(true);
    grant.addPrivilege(sales);
    ArrayList grants = new ArrayList();
    grants.add(grant);
    grants.add(new UserGrant("%", "O'Neil", null));
    store.saveUserGrants(grants);

    ArrayList loaded = store.loadUserGrants("10.0.0.9", "ann");
    assertEquals(1, loaded.size());
    UserGrant back = (UserGrant) loaded.get(0);
    assertEquals("pw", back.getPassword());
    assertEquals("sales", back.getPrivilege(0).getDb());
    assertTrue(back.getPrivilege(0).canSelect());
    assertFalse(back.getPrivilege(0).canDelete());
    assertTrue(store.loadUserGrants("10.0.0.9", "bob").isEmpty());
    assertNull(((UserGrant) store.loadUserGrants("10.0.0.9", "O'Neil").get(0)).getPassword()); // no password stays none

    assertTrue(store.hasPrivilege("10.0.0.9", "%", "ann", "SELECT", "sales", "orders"));
    assertFalse(store.hasPrivilege("10.0.0.9", "%", "ann", "DELETE", "sales", "orders"));
    assertFalse(store.hasPrivilege("10.0.0.9", "%", "ann", "SELECT", "hr", "staff"));
    store.executeStatements(new String[] {"INSERT INTO `tables_priv` VALUES ('10.0.%', 'hr', 'ann', 'staff', 'Select,Update')"});
    assertTrue(store.hasPrivilege("10.0.0.9", "%", "ann", "UPDATE", "hr", "staff"));

    ArrayList conns = new ArrayList();
    conns.add(new ConnectionInfo("sales", "SharePoint", "URL=http://x"));
    store.saveConnections(conns);
    ConnectionInfo c = (ConnectionInfo) store.listConnectionsFor("10.0.0.9", "ann").get(0);
    assertEquals("URL=http://x", c.getConnectionString());
  }

  @Test
  void preparedStatementRunsThroughTheDriverConnection() throws Exception {
    SharePointSite site = SharePointSite.start(0, "stubs/site.xml");
    try {
      BaseConnection conn = (BaseConnection) DriverManager.getConnection("jdbc:sharepoint:URL=" + site.url() + ";User=alice;Password=alice-pw;AuthScheme=BASIC");
      // behind the licence check: the session's connection makes its statements through StatementFactory
      Connection behind = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] {Connection.class},
          (proxy, m, a) -> m.getName().equals("prepareStatement") ? StatementFactory.prepareStatement((String) a[0], conn) : m.invoke(conn, a));
      ParsedStatement st = new ParsedStatement();
      st.getParameters().add("?");
      st.getParameters().add("?");
      st.selectColumns.add(new ColumnDefinition("Title", "VARCHAR", "T"));
      SharePointCursor ps = new SharePointCursor(new DriverConnection(behind));
      DescribeResponse d = (DescribeResponse) ps.describeParameters(
          new PreparedCommand("SELECT Title FROM Tasks WHERE ID > ? AND Title <> ?", st), CharsetInfo.UTF8_ID);
      assertEquals(ps.getId(), d.statementId);
      assertEquals(2, d.parameters.length);
      assertEquals("Title", d.columns[0].name);

      ps.appendChunk(1, CharsetInfo.encode("the site", CharsetInfo.UTF8_ID));
      ResultSet rows = (ResultSet) ps.executeWith(new int[] {3, 253}, new Object[] {1, "Build "}, CharsetInfo.UTF8_ID, 0);
      assertTrue(rows.next());
      assertEquals("Test the site", rows.getString("Title"));
      assertFalse(rows.next());

      DriverException bad = assertThrows(DriverException.class, () -> ps.executeWith(new int[1], new Object[1], 33, 0));
      assertEquals(3, bad.getCode());
      SharePointCursor failing = new SharePointCursor(new DriverConnection(behind));
      failing.describeParameters(new PreparedCommand("DELETE FROM", new ParsedStatement()), 33);
      assertEquals(2, assertThrows(DriverException.class, () -> failing.executeWith(null, null, 33, 0)).getCode());
    } finally {
      site.stop();
    }
  }
}
