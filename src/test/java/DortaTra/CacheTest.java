package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.*;
import java.util.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import standin.ListsService;
import standin.SharePointSite;

/**
 * The cache store, and the caching modes through a connection to the stand-in behind the licence check.
 */
class CacheTest {
	SharePointSite site;
	Map<String, Integer> requests = new HashMap<String, Integer>();

	@BeforeEach
	void start() throws Exception {
		site = SharePointSite.start(0, "stubs/site.xml");
		ListsService lists = new ListsService();
		site.register("Lists.asmx", (action, request, s) -> {
			requests.merge(action, 1, Integer::sum);
			return lists.call(action, request, s);
		});
	}

	@AfterEach
	void stop() {
		site.stop();
	}

	Statement statement(String properties) throws SQLException {
		String url = "jdbc:sharepoint:URL=" + site.url() + ";User=alice;Password=alice-pw;Auth Scheme=basic;" + properties;
		return StatementFactory.createStatement((BaseConnection) DriverManager.getConnection(url));
	}

	List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (Element l : SharePointSite.elements(site.data().getDocumentElement(), "list"))
			if (l.getAttribute("Title").equals("Tasks"))
				SharePointSite.elements(l, "item").forEach(i -> titles.add(i.getAttribute("Title")));
		return titles;
	}

	@Test
	void cachedListIsReadOfflineWithTheStandInStopped(@TempDir File dir) throws Exception {
		String cache = "Cache Location=" + new File(dir, "cache.db");
		List<String> titles = titles();
		assertEquals(titles.size(), statement(cache).executeUpdate("CACHE SELECT * FROM Tasks"));
		assertEquals(0, statement(cache).executeUpdate("CACHE SCHEMA CACHE SELECT * FROM [Master Page Gallery]"));
		site.stop();
		Statement offline = statement(cache + ";Offline=true");
		Collections.sort(titles);
		assertEquals(titles, DriverTest.column(offline.executeQuery("SELECT Title FROM Tasks ORDER BY Title"), "Title"));
		assertEquals(titles.subList(1, 2), DriverTest.column(offline.executeQuery("SELECT Title FROM Tasks WHERE Title = '" + titles.get(1) + "'"), "Title"));
		ResultSet schema = offline.executeQuery("SELECT * FROM [Master Page Gallery]");
		assertFalse(schema.next());
		assertTrue(schema.getMetaData().getColumnCount() > 0);
		assertThrows(SQLException.class, () -> offline.executeQuery("SELECT * FROM Documents"));
	}

	@Test
	void autoCacheFillsTheCacheDatabase(@TempDir File dir) throws Exception {
		String db = "jdbc:sqlite:" + new File(dir, "auto.db");
		statement("Auto Cache=true;Cache Driver=org.sqlite.JDBC;Cache Connection=" + db).executeQuery("SELECT Title FROM Tasks");
		ResultSet rs = DriverManager.getConnection(db).createStatement().executeQuery("SELECT Title FROM tasks");
		assertEquals(titles(), DriverTest.column(rs, "Title"));
	}

	@Test
	void queryCacheAnswersARepeatedSelectFromMemory() throws Exception {
		Statement st = statement("Query Cache=60");
		List<String> first = DriverTest.column(st.executeQuery("SELECT Title FROM Tasks"), "Title");
		Map<String, Integer> sent = new HashMap<String, Integer>(requests);
		assertEquals(first, DriverTest.column(st.executeQuery("SELECT Title FROM Tasks"), "Title"));
		assertEquals(sent, requests);
		st.executeQuery("SELECT Title FROM Tasks WHERE ID = 1");
		assertTrue(requests.get("GetListItems") > sent.get("GetListItems"));
	}

	@Test
	void cacheMetadataAsksForTheColumnsOnce() throws Exception {
		int[] asked = new int[2];
		for (int i = 0; i < 2; i++) {
			Statement st = statement(i == 0 ? "" : "Cache Metadata=true");
			st.executeQuery("SELECT Title FROM Tasks");
			int before = requests.get("GetList");
			st.executeQuery("SELECT ID FROM Tasks");
			asked[i] = requests.get("GetList") - before;
		}
		assertTrue(asked[1] < asked[0]);
	}

	@Test
	void storeStoresAndLoadsItemsWithMultiValuesAndNamespaces(@TempDir File dir) throws Exception {
		RssItem meta = new RssItem(), a = new RssItem(), b = new RssItem();
		meta.setValue("title", "Tasks");
		meta.addNamespace("rsb", "http://www.rssbus.com/ns/rsbscript/2");
		a.addNamespace("ows", "urn:ows");
		a.setValue("ows:Title", "first");
		a.setValue("tag#", "x");
		a.setValue("tag#", "y");
		b.setValue("ows:Title", "second");
		b.setValue("tag", "z");
		Vector items = new Vector(java.util.List.of(meta, a, b));
		String path = new File(dir, "cache.db").getPath();
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00")); // a server away from GMT
		try {
			CacheStore.storeCache(new CacheContext(), items, path, null);
		} finally {
			TimeZone.setDefault(zone);
		}
		CacheContext cx = new CacheContext();
		CacheStore.loadCache(cx, path, null);
		assertEquals("Tasks", cx.getMeta().getValue("title"));
		java.util.Date cached = new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z").parse(cx.getMeta().getValue("rsb:cached_date"));
		assertTrue(Math.abs(cached.getTime() - System.currentTimeMillis()) < 60000);
		assertEquals("http://www.rssbus.com/ns/rsbscript/2", cx.getMeta().asMap().get("rsb"));
		assertEquals(2, cx.items.size());
		RssItem first = cx.items.get(0), second = cx.items.get(1);
		assertEquals("urn:ows", first.asMap().get("ows"));
		assertEquals("first", first.getValue("ows:Title"));
		assertEquals(2, first.countValues("tag"));
		assertEquals("y", first.getValue("tag#2"));
		assertEquals("second", second.getValue("ows:Title"));
		assertEquals("z", second.getValue("tag"));
		// a named table holds the rows only
		CacheStore.storeCache(cx, new Vector(java.util.List.of(meta, b)), path, "Tasks");
		CacheContext t = new CacheContext();
		CacheStore.loadCache(t, path, "Tasks");
		assertEquals(1, t.items.size());
		assertEquals("second", t.items.get(0).getValue("ows:Title"));
	}
}
