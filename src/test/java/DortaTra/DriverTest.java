package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.sharepoint.SharePointConnection;
import java.io.File;
import java.nio.file.Files;
import java.sql.*;
import java.time.Instant;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.SharePointSite;

class DriverTest {
	static SharePointSite site;
	static String url;

	@BeforeAll
	static void start() throws Exception {
		site = SharePointSite.start(0, "stubs/site.xml");
		url = "jdbc:sharepoint:URL=" + site.url() + ";User=alice;Password=alice-pw;Auth Scheme=basic";
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	static List<String> column(ResultSet rs, String name) throws SQLException {
		List<String> values = new ArrayList<String>();
		while (rs.next())
			values.add(rs.getString(name));
		return values;
	}

	@Test
	void connectsAndListsTablesColumnsKeysAndProcedures() throws Exception {
		Connection conn = DriverManager.getConnection(url);
		assertTrue(conn instanceof SharePointConnection);
		DatabaseMetaData md = conn.getMetaData();
		Set<String> rsd = new TreeSet<String>(), rsb = new TreeSet<String>();
		for (String name : ScriptCatalog.getDefault().getScriptNames())
			(name.endsWith(".RSB") ? rsb : rsd).add(name.substring(0, name.length() - 4));
		rsd.removeIf(n -> n.startsWith("SYS_"));
		for (org.w3c.dom.Element list : SharePointSite.elements(site.data().getDocumentElement(), "list"))
			if (!Boolean.parseBoolean(list.getAttribute("Hidden"))) // a hidden list is no table
				rsd.add(list.getAttribute("Title").toUpperCase());
		Set<String> tables = new TreeSet<String>();
		for (String t : column(md.getTables(null, null, "%", null), "TABLE_NAME"))
			tables.add(t.toUpperCase());
		assertEquals(rsd, tables);
		String script = ScriptCatalog.getDefault().getScript("LISTS.RSD");
		List<String> attrs = new ArrayList<String>();
		Matcher m = Pattern.compile("<attr name=\"(\\w+)\"").matcher(script);
		while (m.find())
			attrs.add(m.group(1));
		assertEquals(attrs, column(md.getColumns(null, null, "Lists", "%"), "COLUMN_NAME"));
		Matcher key = Pattern.compile("<attr name=\"(\\w+)\"[^>]*key=\"true\"").matcher(script);
		assertTrue(key.find());
		assertEquals(List.of(key.group(1)), column(md.getPrimaryKeys(null, null, "Lists"), "COLUMN_NAME"));
		List<String> fields = new ArrayList<String>(), keys = new ArrayList<String>();
		for (org.w3c.dom.Element list : SharePointSite.elements(site.data().getDocumentElement(), "list"))
			for (org.w3c.dom.Element f : SharePointSite.elements(list, "field"))
				if (list.getAttribute("Title").equals("Tasks") && !f.hasAttribute("Hidden"))
					(f.hasAttribute("PrimaryKey") ? keys : fields).add(f.getAttribute("Name").replace("_x0020_", " "));
		assertTrue(column(md.getColumns(null, null, "Tasks", "%"), "COLUMN_NAME").containsAll(fields));
		assertEquals(keys, column(md.getPrimaryKeys(null, null, "Tasks"), "COLUMN_NAME"));
		assertEquals(List.of("AssignedTo_ID"), column(md.getColumns(null, null, "Tasks", "AssignedTo" + md.getSearchStringEscape() + "_ID"), "COLUMN_NAME"));
		ResultSet cols = md.getColumns(null, null, "Lists", "Version");
		assertTrue(cols.next());
		assertEquals(Types.DOUBLE, cols.getInt("DATA_TYPE"));
		Set<String> procedures = new TreeSet<String>();
		for (String p : column(md.getProcedures(null, null, "%"), "PROCEDURE_NAME"))
			procedures.add(p.toUpperCase());
		assertEquals(rsb, procedures);
		assertTrue(column(md.getProcedureColumns(null, null, "AddAttachment", "%"), "COLUMN_NAME").containsAll(List.of("File", "List", "ItemId", "URL")));
	}

	@Test
	void locationAddsAndReplacesScripts(@TempDir File dir) throws Exception {
		Files.writeString(new File(dir, "lists.rsd").toPath(), "<rsb:script><rsb:info title=\"MyLists\"><attr name=\"Name\" key=\"true\"/></rsb:info></rsb:script>");
		Files.writeString(new File(dir, "Extra.rsd").toPath(), "<rsb:script><rsb:info title=\"Extra\"></rsb:info></rsb:script>");
		Files.writeString(new File(dir, "tasks.rsd").toPath(), "<rsb:script><rsb:info title=\"Tasks\"></rsb:info></rsb:script>");
		DatabaseMetaData md = DriverManager.getConnection(url + ";Location=" + dir).getMetaData();
		List<String> tables = column(md.getTables(null, null, "%", null), "TABLE_NAME");
		assertTrue(tables.containsAll(List.of("MyLists", "Extra")));
		assertFalse(tables.contains("Lists"));
		assertEquals(1, Collections.frequency(tables, "Tasks")); // the script hides the site's list
		assertEquals(List.of("Extra", "Users"), column(DriverManager.getConnection(url + ";Tables=Users,Extra;Location=" + dir).getMetaData().getTables(null, null, "%", null), "TABLE_NAME"));
	}

	@Test
	void createSchemaWritesATableOfTheLocationAndRequiredInputsAreChecked(@TempDir File dir) throws Exception {
		Statement st = StatementFactory.createStatement((BaseConnection) DriverManager.getConnection(url + ";Location=" + dir));
		st.execute("EXEC CreateSchema @Table='Tasks'");
		assertTrue(new File(dir, "Tasks.rsd").exists());
		List<String> assigned = new ArrayList<String>(); // a row without the field has none
		for (org.w3c.dom.Element list : SharePointSite.elements(site.data().getDocumentElement(), "list"))
			if (list.getAttribute("Title").equals("Tasks"))
				for (org.w3c.dom.Element item : SharePointSite.elements(list, "item"))
					assigned.add(item.hasAttribute("AssignedTo") ? item.getAttribute("AssignedTo") : null);
		assertTrue(assigned.contains(null));
		assertEquals(assigned, column(st.executeQuery("SELECT * FROM Tasks"), "AssignedTo"));
		SQLException e = assertThrows(SQLException.class, () -> st.execute("EXEC AddAttachment @List='Tasks', @ItemId='1'"));
		assertEquals("The input File is required.", e.getMessage());
	}

	@Test
	void proxyAndVerbosityReachTheConnection(@TempDir File dir) throws Exception {
		// the site's host is known only to the proxy: the stand-in at loopback answers requests for it
		String port = site.url().replaceAll(".*:(\\d+)/.*", "$1");
		Statement st = StatementFactory.createStatement((BaseConnection) DriverManager.getConnection(url.replace("127.0.0.1", "sharepoint.invalid")
				+ ";ProxyServer=127.0.0.1;ProxyPort=" + port));
		List<String> titles = column(st.executeQuery("SELECT Title FROM Tasks"), "Title");
		for (String verbosity : new String[] { "1", "2" }) {
			File log = new File(dir, verbosity + ".log");
			assertEquals(titles, column(StatementFactory.createStatement((BaseConnection) DriverManager.getConnection(url + ";Logfile=" + log + ";Verbosity=" + verbosity))
					.executeQuery("SELECT Title FROM Tasks"), "Title"));
			assertEquals(verbosity.equals("2"), log.exists() && Files.readString(log.toPath()).contains("Authorization: Basic"), verbosity);
		}
	}

	@Test
	void statementsNeedTheRuntimeKey() throws Exception {
		for (String u : new String[] { url, url + ";RTK=ABCDEF0123456789" }) {
			Connection conn = DriverManager.getConnection(u);
			assertThrows(SQLException.class, () -> conn.createStatement());
			assertThrows(SQLException.class, () -> conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY));
			assertThrows(SQLException.class, () -> conn.prepareStatement("SELECT * FROM Lists", Statement.NO_GENERATED_KEYS));
			assertThrows(SQLException.class, () -> conn.prepareCall("EXEC DescribeList List='Tasks'", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY));
		}
	}

	@Test
	void propertyInfoAndBadValues() throws Exception {
		Driver driver = DriverManager.getDriver(url);
		DriverPropertyInfo[] info = driver.getPropertyInfo(url, new Properties());
		ResultSet rs = SharePointMetadata.getConnectionProperties();
		int rows = 0;
		while (rs.next())
			rows++;
		assertEquals(rows, info.length);
		Map<String, DriverPropertyInfo> byName = new HashMap<String, DriverPropertyInfo>();
		for (DriverPropertyInfo p : info)
			byName.put(p.name, p);
		assertEquals("basic", byName.get("AuthScheme").value);
		assertTrue(Arrays.asList(byName.get("AuthScheme").choices).contains("NTLM"));
		assertEquals("1000", byName.get("PageSize").value);
		for (String bad : new String[] { ";AuthScheme=Kerberos5", ";Readonly=maybe", ";NoSuchProperty=1", ";Timeout" })
			assertThrows(SQLException.class, () -> DriverManager.getConnection(url + bad), bad);
		ConnectionProperties props = new ConnectionProperties();
		props.values.put("PageSize", "500");
		assertEquals("500", TypeUtils.getPropertyIgnoreCase(props, "pagesize"));
		assertNull(TypeUtils.getPropertyIgnoreCase(props, "Timeout")); // a setting not given is none
	}

	/** IS NULL takes no value, an alias is the label, YEAR of no date is null. */
	@Test
	void selectOfTasksWithoutADueDate() throws Exception {
		Statement st = StatementFactory.createStatement((BaseConnection) DriverManager.getConnection(url));
		List<String> undated = new ArrayList<String>(), dated = new ArrayList<String>();
		for (org.w3c.dom.Element list : SharePointSite.elements(site.data().getDocumentElement(), "list"))
			for (org.w3c.dom.Element item : SharePointSite.elements(list, "item"))
				if (list.getAttribute("Title").equals("Tasks"))
					(item.hasAttribute("Due_x0020_Date") ? dated : undated).add(item.getAttribute("Title"));
		ResultSet rs = st.executeQuery("SELECT Title AS T, YEAR([Due Date]) FROM Tasks WHERE [Due Date] IS NULL");
		assertEquals(List.of("Title", "T"), List.of(rs.getMetaData().getColumnName(1), rs.getMetaData().getColumnLabel(1)));
		assertTrue(rs.next());
		assertEquals(undated.get(0), rs.getString("T"));
		assertNull(rs.getString(2));
		assertFalse(rs.next());
		assertEquals(dated, column(st.executeQuery("SELECT Title FROM Tasks WHERE [Due Date] IS NOT NULL"), "Title"));
	}

	@Test
	void resultSetGettersFollowColumnTypes() throws Exception {
		ColumnDefinition[] columns = { new ColumnDefinition("Id", 10, Types.INTEGER), new ColumnDefinition("Modified", 23, Types.TIMESTAMP) };
		ResultSet rs = ResultSetFactory.create(new String[] { "42", "2024-03-01T10:15:30Z", null, "" }, columns, null);
		assertTrue(rs.next());
		assertEquals(Integer.valueOf(42), rs.getObject("id"));
		assertEquals(Timestamp.from(Instant.parse("2024-03-01T10:15:30Z")), rs.getObject(2));
		assertEquals(Types.TIMESTAMP, rs.getMetaData().getColumnType(2));
		assertTrue(rs.next());
		assertNull(rs.getObject(1));
		assertEquals(0, rs.getInt(1));
		assertTrue(rs.wasNull());
		assertNull(rs.getTimestamp(2));
		assertFalse(rs.next());
		assertThrows(SQLException.class, () -> rs.getString(1));
	}
}
