package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import standin.SharePointSite;

/** The list scripts run by the interpreter against the stand-in site, through the op registry. */
class ListsOperationsTest {
	static SharePointSite site;

	@BeforeAll
	static void start() throws Exception {
		site = SharePointSite.start(0, "stubs/site.xml");
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	static DataItem item(String... pairs) throws ServiceException {
		DataItem item = new RssItemWrapper(new RssItem(), true);
		for (int i = 0; i < pairs.length; i += 2) item.setAttribute(pairs[i], pairs[i + 1]);
		return item;
	}

	/** Runs a method of a script signed in as alice, two items a page, with an empty _query (as ConnectionCore does); returns its rows. */
	static List<DataItem> run(String script, String method, String... inputs) throws ServiceException {
		List<DataItem> rows = new ArrayList<>();
		ScriptContext ctx = new ScriptContext(item(inputs), connection(), rows::add, method, new SharePointConnector());
		ctx.getItem("_query");
		ctx.run(ScriptCatalog.getDefault().getScript(script));
		return rows;
	}

	static DataItem connection() throws ServiceException {
		return item("siteurl", site.url(), "user", "alice", "password", "alice-pw", "authscheme", "BASIC", "pagesize", "2");
	}

	static List<String> column(List<DataItem> rows, String name) {
		List<String> values = new ArrayList<>();
		for (DataItem row : rows) values.add(row.getAttribute(name));
		return values;
	}

	/** The stand-in's list of that title, or the children of a kind of its Tasks list. */
	static Element list(String title) {
		for (Element l : SharePointSite.elements(site.data().getDocumentElement(), "list"))
			if (l.getAttribute("Title").equals(title)) return l;
		return null;
	}

	static List<Element> tasks(String kind) {
		List<Element> found = new ArrayList<>();
		SharePointSite.elements(list("Tasks"), kind).forEach(found::add);
		return found;
	}

	@Test
	void listsAreListedByTitleMaskAndTemplate() throws Exception {
		DataItem tasks = run("LISTS.RSD", "GET", "Title", "Ta*").get(0);
		assertEquals("Tasks", tasks.getAttribute("title"));
		assertEquals(list("Tasks").getAttribute("DefaultViewUrl"), tasks.getAttribute("url"));
		assertEquals(List.of("Tasks"), column(run("LISTS.RSD", "GET", "BaseTemplate", tasks.getAttribute("basetemplate")), "title"));
	}

	/** The internal names (or the names with spaces decoded) of the stand-in's Tasks fields that have an attribute, or of rows whose flag is true. */
	static TreeSet<String> fields(String attribute, boolean hidden, boolean decoded) {
		TreeSet<String> names = new TreeSet<>();
		for (Element f : tasks("field"))
			if ((attribute == null || f.hasAttribute(attribute)) && (hidden || !f.hasAttribute("Hidden"))) names.add(decoded ? f.getAttribute("Name").replace("_x0020_", " ") : f.getAttribute("Name"));
		return names;
	}

	static TreeSet<String> flagged(List<DataItem> rows, String name, String flag) {
		TreeSet<String> names = new TreeSet<>();
		for (DataItem row : rows)
			if (flag == null || "true".equals(row.getAttribute(flag))) names.add(row.getAttribute(name));
		return names;
	}

	@Test
	void fieldsAndColumnsCarryKeysAndReadOnlyFlags() throws Exception {
		List<DataItem> fields = run("DESCRIBELIST.RSB", null, "List", "Tasks");
		assertEquals(fields(null, true, false), flagged(fields, "name", null));
		assertEquals(fields("PrimaryKey", true, false), flagged(fields, "name", "iskey"));
		assertEquals(fields("ReadOnly", true, false), flagged(fields, "name", "readonly"));

		List<DataItem> columns = run("SYS_TABLECOLUMNS.RSD", null, "TableName", "Tasks");
		assertEquals(fields("PrimaryKey", false, true), flagged(columns, "columnname", "iskey"));
		assertEquals(fields("ReadOnly", false, true), flagged(columns, "columnname", "isreadonly"));
		assertEquals(fields("FromBaseType", false, true), flagged(columns, "columnname", "frombasetype"));
	}

	@Test
	void itemsAreReadOnePageAndTheNext() throws Exception {
		List<String> titles = tasks("item").stream().map(i -> i.getAttribute("Title")).toList();
		List<DataItem> page = run("SYS_DATA.RSD", "GET", "Table", "Tasks");
		assertEquals(titles.subList(0, 2), column(page, "Title"));
		String[] user = tasks("item").get(0).getAttribute("AssignedTo").split(";#");
		assertEquals(List.of(user[1], user[0]), List.of(page.get(0).getAttribute("AssignedTo"), page.get(0).getAttribute("AssignedTo_ID")));
		String next = page.get(1).getAttribute("rows@next");
		assertEquals(titles.subList(2, titles.size()), column(run("SYS_DATA.RSD", "GET", "Table", "Tasks", "rows@next", next), "Title"));
	}

	@Test
	void aRowLimitGivesThatManyRowsAndAMissingQueryItemStillReads() throws Exception {
		List<String> titles = tasks("item").stream().map(i -> i.getAttribute("Title")).toList();
		List<DataItem> rows = new ArrayList<>();
		ScriptContext ctx = new ScriptContext(item("Table", "Tasks"), item("siteurl", site.url(), "user", "alice", "password", "alice-pw"), rows::add, "GET", new SharePointConnector());
		ctx.getItem("_query").setAttribute("limit", "2");
		ctx.run(ScriptCatalog.getDefault().getScript("SYS_DATA.RSD"));
		assertEquals(titles.subList(0, 2), column(rows, "Title"));
		rows.clear();
		new ScriptContext(item("Table", "Tasks"), connection(), rows::add, "GET", new SharePointConnector()).run(ScriptCatalog.getDefault().getScript("SYS_DATA.RSD"));
		assertEquals(titles.subList(0, 2), column(rows, "Title"));
	}

	@Test
	void holdersOfOneEntryAreOneKey() {
		ListItemHolder a = new ListItemHolder(), b = new ListItemHolder();
		a.entry = b.entry = new ListEntry();
		assertEquals(1, new java.util.HashSet<>(List.of(a, b)).size());
	}

	@Test
	void theOnlineEditionAsDescribedTakesSingleSignOn() throws Exception {
		ProviderConfigClient client = new ProviderConfigClient(null);
		SharePointProps.applyConnectionSettings(new ActionContext(item("edition", "SharePoint Online", "usesso", "true", "authscheme", "NTLM"), null, null), client);
		assertEquals(List.of("true", 3), List.of(client.config("SPOnlineSSO"), client.getAuthScheme()));
	}

	@Test
	void attachmentsAreAddedListedAndDeleted(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("report.txt"), "done");
		DataItem added = run("ADDATTACHMENT.RSB", null, "File", file.toString(), "List", "Tasks", "ItemId", "2").get(0);
		String url = added.getAttribute("url");
		assertTrue(url.endsWith("/2/report.txt"), url);
		Element attachment = (Element) tasks("item").get(1).getElementsByTagName("attachment").item(0);
		assertEquals("report.txt", attachment.getAttribute("name"));
		DataItem listed = run("ATTACHMENTS.RSD", "GET", "List", "Tasks", "ItemId", "2").get(0);
		assertEquals(url, listed.getAttribute("url"));
		assertEquals("report.txt", listed.getAttribute("name"));
		run("DELETEATTACHMENT.RSB", null, "URL", url);
		assertTrue(run("ATTACHMENTS.RSD", "GET", "List", "Tasks", "ItemId", "2").isEmpty());
	}

	@Test
	void schemaFileHasTheKeyColumn(@TempDir Path dir) throws Exception {
		DataItem row = run("CREATESCHEMA.RSB", null, "Table", "Tasks", "SchemaDirectory", dir.toString()).get(0);
		String schema = Files.readString(dir.resolve("Tasks.rsd"));
		assertEquals("success", row.getAttribute("result"));
		assertTrue(schema.contains("<attr name='ID' xs:type='integer' key='true'"), schema);
		// quotes in a list's title and in the description stay inside their attributes
		new ActionContext(item(), connection(), r -> {}).invoke(new CreateList(), item("list", "Bob's Tasks", "template", "Links"));
		run("CREATESCHEMA.RSB", null, "Table", "Bob's Tasks", "TableDescription", "Bob's \"open\" tasks", "SchemaDirectory", dir.toString());
		schema = Files.readString(dir.resolve("Bob's Tasks.rsd"));
		assertEquals(2, ScriptParser.info(schema, "attr").size(), schema);
		assertTrue(schema.contains("value='Bob&#39;s Tasks'") && schema.contains("description=\"Bob&#39;s &quot;open&quot; tasks.\""), schema);
		new ScriptContext(item(), connection(), r -> {}, "GET", new SharePointConnector()).run(schema);
	}

	@Test
	void unknownListAndRefusedItemAreSharePointsErrors() {
		ServiceException e = assertThrows(ServiceException.class, () -> run("DESCRIBELIST.RSB", null, "List", "Nowhere"));
		assertTrue(e.getMessage().startsWith("List does not exist."), e.getMessage());
		assertEquals(0x82000006, ((ClientException) e.getCause()).getCode());
		String effort = tasks("item").get(1).getAttribute("Effort");
		e = assertThrows(ServiceException.class, () -> run("SYS_DATA.RSD", "MERGE", "Table", "Tasks", "ID", "2", "Effort", "many"));
		assertTrue(e.getMessage().startsWith("Invalid data"), e.getMessage());
		assertEquals(effort, tasks("item").get(1).getAttribute("Effort"));
	}

	/** CreateList and UpdateListCommand: no catalog script runs them. */
	@Test
	void listsAreCreatedAndUpdated() throws Exception {
		ActionContext ctx = new ActionContext(item(), connection(), r -> {});
		ctx.invoke(new CreateList(), item("list", "Issues", "description", "Open issues", "template", "IssueTracking", "enableattachments", "False"));
		assertEquals("False", list("Issues").getAttribute("EnableAttachments"));
		ctx.invoke(new UpdateListCommand(), item("list", "Issues", "description", "Closed issues", "hidden", "True"));
		assertEquals("Closed issues", list("Issues").getAttribute("Description"));
		assertEquals("True", list("Issues").getAttribute("Hidden"));
	}
}
