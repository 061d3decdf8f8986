package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.*;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.*;
import org.w3c.dom.Element;
import standin.ListsService;
import standin.SharePointSite;

/**
 * SQL through a connection to the stand-in, behind the licence check (StatementFactory's statements).
 */
class ExecutorTest {
	static SharePointSite site;
	static String url;
	static BaseConnection conn;
	static List<Element> received = new Vector<Element>();

	@BeforeAll
	static void start() throws Exception {
		site = SharePointSite.start(0, "stubs/site.xml");
		ListsService lists = new ListsService();
		site.register("Lists.asmx", (action, request, s) -> {
			if (action.equals("GetListItems"))
				received.add(request);
			return lists.call(action, request, s);
		});
		url = "jdbc:sharepoint:URL=" + site.url() + ";User=alice;Password=alice-pw;Auth Scheme=basic";
		conn = (BaseConnection) DriverManager.getConnection(url);
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/** The stand-in's lists, or the items or fields of its Tasks list. */
	static List<Element> tasks(String child) {
		List<Element> found = new ArrayList<Element>();
		for (Element l : SharePointSite.elements(site.data().getDocumentElement(), "list"))
			if (child == null)
				found.add(l);
			else if (l.getAttribute("Title").equals("Tasks"))
				SharePointSite.elements(l, child).forEach(found::add);
		return found;
	}

	static Element task(String id) {
		return tasks("item").stream().filter(e -> e.getAttribute("ID").equals(id)).findFirst().orElse(null);
	}

	static List<String> titles(Predicate<Element> where) {
		return tasks("item").stream().filter(where).map(e -> e.getAttribute("Title")).toList();
	}

	static List<Element> received(String name) {
		List<Element> found = new ArrayList<Element>();
		for (Element r : received)
			for (int i = 0; i < r.getElementsByTagNameNS("*", name).getLength(); i++)
				found.add((Element) r.getElementsByTagNameNS("*", name).item(i));
		return found;
	}

	@Test
	void selectGivesSharePointWhatItTakesAndDoesTheRestOnTheRows() throws Exception {
		Statement st = StatementFactory.createStatement(conn);
		received.clear();
		assertEquals(titles(e -> e.getAttribute("Status").equals("Started")), DriverTest.column(st.executeQuery("SELECT Title FROM Tasks WHERE Status = 'Started'"), "Title"));
		Element where = received("Where").get(0);
		assertEquals("Eq", ((Element) where.getFirstChild()).getLocalName());
		assertEquals("Started", where.getTextContent());

		received.clear();
		List<String> expected = tasks("item").stream().filter(e -> !e.getAttribute("Title").endsWith("plan"))
				.sorted(Comparator.comparingDouble(e -> -Double.parseDouble(e.getAttribute("Effort")))).map(e -> e.getAttribute("Title")).skip(1).limit(1).toList();
		assertEquals(expected, DriverTest.column(st.executeQuery("SELECT Title FROM Tasks WHERE Title NOT LIKE '%plan' ORDER BY Effort DESC LIMIT 1 OFFSET 1"), "Title"));
		assertTrue(received("Where").isEmpty());
		assertEquals("Effort", received("OrderBy").get(0).getElementsByTagNameNS("*", "FieldRef").item(0).getAttributes().getNamedItem("Name").getNodeValue());

		List<String> assigned = DriverTest.column(st.executeQuery("SELECT AssignedTo FROM Tasks"), "AssignedTo");
		assertEquals(assigned.stream().distinct().limit(2).toList(), DriverTest.column(st.executeQuery("SELECT DISTINCT AssignedTo FROM Tasks LIMIT 2"), "AssignedTo"));

		String last = tasks(null).stream().map(l -> l.getAttribute("Title")).max(String::compareToIgnoreCase).get();
		assertEquals(List.of(last), DriverTest.column(st.executeQuery("SELECT Title FROM Lists ORDER BY Title DESC LIMIT 1"), "Title"));
	}

	@Test
	void theCamlQueryWithoutColumnDefinitionsNamesTheColumnsAsWritten() throws Exception {
		SelectStatement s = (SelectStatement) SqlParser.parse("SELECT Title FROM Tasks WHERE Status = 'Done' ORDER BY Title");
		assertEquals("<Query><Where><Eq><FieldRef Name='Status'/><Value Type='text'>Done</Value></Eq></Where><OrderBy><FieldRef Name='Title' Ascending='True'/></OrderBy></Query>",
				new CamlQueryBuilder().resolve("CAMLQuery", new QueryContext(null, s, s.parameters)));
	}

	@Test
	void insertUpdateDeleteChangeTheListAndCountRows() throws Exception {
		PreparedStatement insert = StatementFactory.prepareStatement("INSERT INTO Tasks (Title, Effort) VALUES (?, ?)", conn);
		insert.setString(1, "Review & ship");
		insert.setDouble(2, 1.5);
		assertEquals(1, insert.executeUpdate());
		ResultSet keys = insert.getGeneratedKeys();
		assertTrue(keys.next());
		String id = keys.getString("ID");
		assertEquals("Review & ship", task(id).getAttribute("Title"));

		PreparedStatement select = StatementFactory.prepareStatement("SELECT Title, Effort FROM Tasks WHERE ID = ?", conn);
		select.setString(1, id);
		ResultSet rs = select.executeQuery();
		assertTrue(rs.next());
		assertEquals(1.5, rs.getDouble("Effort"));

		Statement st = StatementFactory.createStatement(conn);
		assertEquals(1, st.executeUpdate("UPDATE Tasks SET Status = 'Done' WHERE ID = " + id));
		assertEquals("Done", task(id).getAttribute("Status"));
		assertEquals(1, st.executeUpdate("DELETE FROM Tasks WHERE ID = " + id));
		assertNull(task(id));

		Statement readOnly = StatementFactory.createStatement((BaseConnection) DriverManager.getConnection(url + ";Readonly=true"));
		assertThrows(SQLException.class, () -> readOnly.executeUpdate("DELETE FROM Tasks WHERE ID = 1"));
		assertNotNull(task("1"));
		assertEquals("25006", assertThrows(SQLException.class, () -> readOnly.execute("EXEC DeleteDocument @Library = 'Shared Documents', @Path = 'readme.txt'")).getSQLState());
	}

	@Test
	void dmlWhereNamesOnlyTheKeyAndAListRefusesNamesItDoesNotHave() throws Exception {
		Statement st = StatementFactory.createStatement(conn);
		List<String> two = List.of(task("2").getAttribute("Effort"), task("2").getAttribute("Status"));
		assertThrows(SQLException.class, () -> st.executeUpdate("UPDATE Tasks SET Effort = 99 WHERE ID = 2 AND Status = 'Done'"));
		assertEquals(two, List.of(task("2").getAttribute("Effort"), task("2").getAttribute("Status")));
		for (String sql : new String[] { "SELECT * FROM Tasks WHERE Title = 'x' OR Nope = 'x'", "SELECT Title FROM Tasks ORDER BY Nope", "INSERT INTO Tasks (Nope) VALUES ('x')" }) {
			SQLException e = assertThrows(SQLException.class, () -> st.execute(sql), sql);
			assertEquals("42S22", e.getSQLState(), sql);
			assertTrue(e.getMessage().contains("Nope"), e.getMessage());
		}
	}

	@Test
	void aColumnWithAnEncodedInternalNameReadsFiltersAndUpdates() throws Exception {
		Statement st = StatementFactory.createStatement(conn);
		ResultSet rs = st.executeQuery("SELECT * FROM Tasks");
		while (rs.next())
			assertEquals(task(rs.getString("ID")).getAttribute("Due_x0020_Date"), Objects.toString(rs.getString("Due Date"), ""));
		assertEquals(titles(e -> e.getAttribute("Due_x0020_Date").compareTo("2026-01-15") > 0),
				DriverTest.column(st.executeQuery("SELECT Title FROM Tasks WHERE [Due Date] > '2026-01-15'"), "Title"));
		assertEquals(1, st.executeUpdate("UPDATE Tasks SET [Due Date] = '2026-03-01' WHERE ID = 3"));
		assertTrue(task("3").getAttribute("Due_x0020_Date").startsWith("2026-03-01"));
	}

	@Test
	void procedureRowsFunctionsAndSyntaxErrors() throws Exception {
		CallableStatement call = StatementFactory.prepareCall("{call DescribeList(?)}", conn);
		call.setString(1, "Tasks");
		assertEquals(new TreeSet<String>(tasks("field").stream().map(e -> e.getAttribute("DisplayName")).toList()),
				new TreeSet<String>(DriverTest.column(call.executeQuery(), "DisplayName")));

		Statement st = StatementFactory.createStatement(conn);
		ResultSet rs = st.executeQuery("SELECT YEAR(Modified), JSON_AVG('{\"a\": [1, 2, 3]}', '$.a[x]'), JSON_EXTRACT('{\"a\": {\"b\": \"x\"}}', '$.a.b'), SOUNDEX('Robert'), "
				+ "PATINDEX('%the%', Title), STR(Effort, 6, 1), TOSTRING(Effort), UNICODE(Title), DATEDIFF('day', Modified, '2026-02-01') FROM Tasks WHERE ID = 1");
		assertTrue(rs.next());
		Element t = task("1");
		String title = t.getAttribute("Title"), effort = t.getAttribute("Effort");
		LocalDateTime modified = LocalDateTime.parse(t.getAttribute("Modified").replace(' ', 'T'));
		List<String> expected = List.of("" + modified.getYear(), "2", "x", "R163" /* Knuth, TAOCP vol. 3 */, "" + (title.indexOf("the") + 1),
				new BigDecimal(effort).setScale(1).toString(), effort, "" + (int) title.charAt(0), "" + ChronoUnit.DAYS.between(modified, LocalDateTime.parse("2026-02-01T00:00")));
		for (int i = 0; i < expected.size(); i++)
			assertEquals(expected.get(i), rs.getString(i + 1), "column " + (i + 1));

		assertTrue(assertThrows(SQLException.class, () -> st.executeUpdate("INSERT INTO Tasks (Title, Status) VALUES ('x')")).getMessage().contains("fewer values"));
		String sql = "SELECT Title FROM Tasks WHERE Title ~ 1";
		SQLException e = assertThrows(SQLException.class, () -> st.executeQuery(sql));
		assertTrue(e.getMessage().contains("position " + (sql.indexOf('~') + 1)), e.getMessage());
	}

	@Test
	void selectFromListsNamesAndTypesItsColumns() throws Exception {
		ResultSet rs = StatementFactory.createStatement(conn).executeQuery("SELECT * FROM Lists");
		Map<String, Integer> types = Map.of("string", Types.VARCHAR, "double", Types.DOUBLE, "integer", Types.INTEGER, "datetime", Types.TIMESTAMP, "boolean", Types.BOOLEAN);
		Matcher m = Pattern.compile("<attr name=\"(\\w+)\"\\s+xs:type=\"(\\w+)\"").matcher(ScriptCatalog.getDefault().getScript("LISTS.RSD"));
		int i = 0;
		while (m.find()) {
			assertEquals(m.group(1), rs.getMetaData().getColumnName(++i));
			assertEquals(types.get(m.group(2)), rs.getMetaData().getColumnType(i), m.group(1));
		}
		assertEquals(i, rs.getMetaData().getColumnCount());
		assertEquals(tasks(null).stream().map(l -> l.getAttribute("Title")).toList(), DriverTest.column(rs, "Title"));
		ResultSet created = StatementFactory.createStatement(conn).executeQuery("SELECT Created FROM Lists WHERE Title = 'Tasks'");
		assertTrue(created.next());
		String seeded = tasks(null).stream().filter(l -> l.getAttribute("Title").equals("Tasks")).findFirst().get().getAttribute("Created");
		assertEquals(LocalDateTime.parse(seeded, java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss")), created.getTimestamp("Created").toLocalDateTime());
	}
}
