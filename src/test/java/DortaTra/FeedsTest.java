package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import standin.SharePointSite;

class FeedsTest {
	static final String M = AtomWriter.METADATA_NAMESPACE, D = AtomWriter.DATA_SERVICES_NAMESPACE, ATOM = AtomWriter.ATOM_NAMESPACE;

	static RssItem item(String... pairs) {
		RssItem item = new RssItem();
		for (int i = 0; i < pairs.length; i += 2) item.setValue(pairs[i], pairs[i + 1]);
		return item;
	}

	static ScriptContext context(RssItem input, ByteArrayOutputStream out) {
		ScriptContext ctx = new ScriptContext(new RssItemWrapper(input, true), null, null, null, null);
		ctx.output = out;
		return ctx;
	}

	static Element parse(ByteArrayOutputStream out) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray())).getDocumentElement();
	}

	static Element child(Element e, String ns, String name, int i) {
		return (Element) e.getElementsByTagNameNS(ns, name).item(i);
	}

	// the page of table Tasks (key Title) whose operation has the columns ID, Title and Done
	static ScriptContext tasks(ByteArrayOutputStream out, String... more) {
		ScriptContext ctx = context(item("odata:title", "Tasks", "odata:link", "http://host/api.rsc/Tasks", "odata:key", "Title", "_opname", "tasks"), out);
		for (int i = 0; i < more.length; i += 2) ctx.getRootItem().setValue(more[i], more[i + 1]);
		OperationInfo info = new OperationInfo("tasks");
		for (String c : new String[] { "ID:int", "Title:string", "Done:bool" }) {
			ColumnInfo col = new ColumnInfo();
			col.name = c.split(":")[0];
			col.type = c.split(":")[1];
			info.columns.add(col);
		}
		ctx.state.operations.put("tasks", info);
		return ctx;
	}

	@Test
	void atomWriterWritesAFeedOfRowsAndAnEntry() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ScriptContext ctx = tasks(out, "odata:count", "2");
		AtomWriter w = new AtomWriter();
		w.init(ctx);
		w.writeRow(ctx, item("ID", "1", "Title", "A & B", "Done", "yes"));
		w.writeRow(ctx, item("ID", "2", "Title", "C"));
		w.close(ctx);
		Element feed = parse(out), first = child(feed, ATOM, "entry", 0);
		assertEquals("Tasks", child(feed, ATOM, "title", 0).getTextContent());
		assertEquals("2", child(feed, M, "count", 0).getTextContent());
		assertEquals(2, feed.getElementsByTagNameNS(ATOM, "entry").getLength());
		// a string key is quoted and escaped once
		assertEquals("http://host/api.rsc/Tasks('A & B')", child(first, ATOM, "id", 0).getTextContent());
		assertEquals("A & B", child(first, D, "Title", 0).getTextContent());
		assertEquals("true", child(first, D, "Done", 0).getTextContent());
		assertEquals("Edm.Int32", child(first, D, "ID", 0).getAttributeNS(M, "type"));
		assertEquals("true", child(feed, D, "Done", 1).getAttributeNS(M, "null"));

		// a POST formatted as an entry: 201 and the entry's Location
		out.reset();
		ctx = tasks(out, "data:httpmethod", "POST");
		ctx.state.flags.add("FormatAsEntry");
		((ColumnInfo) ((OperationInfo) ctx.state.operations.get("tasks")).columns.get(1)).type = null; // a key of no type is a string
		w = new AtomWriter();
		w.init(ctx);
		w.writeRow(ctx, item("ID", "3", "Title", "New"));
		w.close(ctx);
		Element entry = parse(out);
		assertEquals("entry", entry.getLocalName());
		assertEquals("New", child(entry, D, "Title", 0).getTextContent());
		assertEquals("http://host/api.rsc/Tasks('New')", ctx.getItem("_httpheaders").getAttribute("Location"));
		assertEquals("201", ctx.getItem("_response").getAttribute("statuscode"));
	}

	@Test
	void atomWriterWritesErrorsWithTheirStatus() throws Exception {
		int[] status = { 200 };
		ClassLoader cl = getClass().getClassLoader();
		Object response = Proxy.newProxyInstance(cl, new Class[] { SessionResponse.class },
				(p, m, a) -> m.getName().equals("getStatus") ? status[0] : (Object) (status[0] = (Integer) a[0]));
		Sessions.session.set((SessionInfo) Proxy.newProxyInstance(cl, new Class[] { SessionInfo.class }, (p, m, a) -> response));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ScriptContext ctx = tasks(out);
			AtomWriter w = new AtomWriter();
			w.init(ctx);
			w.handleError(ctx, new ServiceException("rsb:bad", "No <such> table"));
			assertEquals("rsb:bad", child(parse(out), M, "code", 0).getTextContent());
			assertEquals("No <such> table", child(parse(out), M, "message", 0).getTextContent());
			assertEquals(400, status[0]);

			// two rows for a key-based entry are a server error
			status[0] = 200;
			ByteArrayOutputStream eout = new ByteArrayOutputStream();
			ScriptContext ectx = tasks(eout);
			ectx.state.flags.add("FormatAsEntry");
			AtomWriter ew = new AtomWriter();
			ew.init(ectx);
			ew.writeRow(ectx, item("ID", "1", "Title", "A"));
			ew.handleError(ectx, assertThrows(ServiceException.class, () -> ew.writeRow(ectx, item("ID", "2", "Title", "A"))));
			assertEquals(500, status[0]);
			ew.close(ectx); // the error is the whole answer
			assertEquals("rsb:dataservices", child(parse(eout), M, "code", 0).getTextContent());
		} finally {
			Sessions.session.remove();
		}
	}

	@Test
	void atomFeedWriterWritesScriptItems() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ScriptContext ctx = context(item("rss:title", "My feed"), out);
		AtomFeedWriter w = new AtomFeedWriter();
		w.setOperation(ctx);
		w.writeEntry(ctx, item("rss:title", "One", "rss:guid", "urn:1", "rss:link", "http://e/1", "dc:creator", "Ann"));
		RssItem second = item("rss:title", "Two", "geo:lat", "51.5", "note", "plain");
		second.addNamespace("geo", "http://www.w3.org/2003/01/geo/wgs84_pos#");
		w.writeEntry(ctx, second);
		w.finishFeed(ctx);
		Element feed = parse(out), one = child(feed, ATOM, "entry", 0), two = child(feed, ATOM, "entry", 1);
		assertEquals("My feed", child(feed, ATOM, "title", 0).getTextContent());
		assertEquals(AtomFeedWriter.GENERATOR_URI, child(feed, ATOM, "generator", 0).getTextContent());
		assertEquals("urn:1", child(one, ATOM, "id", 0).getTextContent());
		assertEquals("http://e/1", child(one, ATOM, "link", 0).getAttribute("href"));
		assertEquals("Ann", child(one, "http://purl.org/dc/elements/1.1/", "creator", 0).getTextContent());
		// a prefix first used by a later entry is declared on it
		assertEquals("51.5", child(two, "http://www.w3.org/2003/01/geo/wgs84_pos#", "lat", 0).getTextContent());
		assertEquals("plain", child(two, "http://www.feedhub.example/ns?RsbOps/v2/anonymous/", "note", 0).getTextContent());
	}

	// puts an RSS feed on the stand-in site, one item a guid ("" an item without guid and link)
	static void publish(SharePointSite site, String... guids) throws Exception {
		StringBuilder rss = new StringBuilder("<rss version=\"2.0\"><channel><title>News</title>");
		for (String g : guids) rss.append("<item><title>Item " + g + "</title>" + (g.isEmpty() ? "" : "<link>http://news/" + g + "</link><guid>" + g + "</guid>") + "</item>");
		HttpRequest put = HttpRequest.newBuilder(URI.create(site.url() + "Public/feed.xml")).PUT(HttpRequest.BodyPublishers.ofString(rss + "</channel></rss>"))
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("alice:alice-pw".getBytes())).build();
		assertTrue(HttpClient.newHttpClient().send(put, HttpResponse.BodyHandlers.discarding()).statusCode() < 300);
	}

	static FeedCache cache(SharePointSite site, int mode, String file) throws ServiceException {
		FeedCache cache = new FeedCache(site.url() + "Public/feed.xml", null);
		cache.mode = mode;
		cache.cacheSource = FeedCache.CACHE_FILE;
		cache.cacheFile = file;
		return cache;
	}

	static List<String> guids(FeedCache cache) {
		Vector<String> guids = new Vector<>();
		for (int i = 1; i < cache.getItemCount(); i++) guids.add(cache.getItem(i).get("rss:guid", false));
		return guids;
	}

	@Test
	void feedCacheUpdatesReadsAndMerges(@TempDir Path dir) throws Exception {
		SharePointSite site = SharePointSite.start(0, "stubs/site.xml");
		try {
			ScriptContext ctx = context(new RssItem(), null);
			String file = dir.resolve("news.xml").toString();
			publish(site, "a", "b");
			FeedCache update = cache(site, FeedCache.MODE_UPDATE, file);
			update.update(ctx, new AttributeSet());
			assertEquals("News", update.getItem(0).get("rss:title", false));
			assertEquals(List.of("a", "b"), guids(update));

			FeedCache read = cache(site, FeedCache.MODE_READ, file);
			read.refresh(ctx);
			assertEquals("News", read.getItem(0).get("rss:title", false));
			assertNotNull(read.getItem(0).get("rsb:cached_date", false));
			assertEquals("http://news/b", read.getItem(2).get("rss:link", false));

			// cache {b}; the feed now has c and two items without guid or link before b: b is not new
			publish(site, "b");
			cache(site, FeedCache.MODE_UPDATE, file).update(ctx, new AttributeSet());
			publish(site, "c", "", "", "b");
			FeedCache merge = cache(site, FeedCache.MODE_MERGE, file);
			merge.update(ctx, new AttributeSet());
			assertEquals(Arrays.asList("c", null, null), guids(merge));
			read = cache(site, FeedCache.MODE_READ, file);
			read.refresh(ctx);
			assertEquals(List.of("b", "c"), guids(read));
		} finally {
			site.stop();
		}
	}

	@Test
	void opmlParserReportsOutlines(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("subs.opml");
		Files.writeString(file, "<opml version=\"2.0\"><head><title>Subs</title></head><body><outline text=\"Tech\" lang=\"en\">"
				+ "<outline text=\"News\" type=\"rss\" xmlUrl=\"http://n/rss\" htmlUrl=\"http://n/\"/></outline></body></opml>");
		Vector<String> seen = new Vector<>();
		new OpmlParser(new OutlineListener() {
			public void onPair(String name, String value) {
				seen.add(name + "=" + value);
			}

			public void onOutline(int depth, String text, String type, String title, String url, String xmlUrl, String htmlUrl, String created, String description, String other) {
				seen.add(depth + ":" + text + "|" + type + "|" + xmlUrl + "|" + htmlUrl + "|" + other);
			}
		}, null).loadFrom(file.toString());
		assertEquals(List.of("title=Subs", "0:Tech||||lang", "1:News|rss|http://n/rss|http://n/|"), seen);
	}

	static void write(RssItem input) throws ServiceException {
		ActionContext ctx = new ActionContext(new RssItemWrapper(input, true), null, null);
		ctx.invoke(new FileWriteOperation(), ctx.getInputItem());
	}

	@Test
	void fileWriteOperationWritesTheInputItemInItsFormat(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("item.json");
		RssItem input = item("file", file.toString(), "format", "json", "prefix", "x", "xtitle#", "a \"b\"", "xtitle#", "c");
		write(input);
		assertEquals("{\"xtitle\":[\"a \\\"b\\\"\",\"c\"]}", Files.readString(file));
		ServiceException refused = assertThrows(ServiceException.class, () -> write(item("file", file.toString(), "overwrite", "false")));
		assertTrue(refused.getMessage().contains("overwrite"));
		write(item("file", file.toString(), "format", "vcard", "cardpropertyonly", "true", "fn", "Ann"));
		assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann\r\nEND:VCARD\r\n", Files.readString(file));
	}

	@Test
	void feedWithADoctypeIsReadWithoutItsDtd(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("news.xml");
		Files.writeString(file, "<!DOCTYPE rss SYSTEM \"rss-0.91.dtd\"><rss version=\"0.91\"><channel><title>News</title></channel></rss>");
		ScriptContext ctx = context(new RssItem(), null);
		AttributeSet header = new AttributeSet();
		ctx.pushOutput(header);
		new UrlFeedReader("file://" + file).read(ctx, true);
		assertEquals("News", header.get("rss:title", false));
	}
}
