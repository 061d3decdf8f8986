package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import standin.SharePointSite;

/** The list operations run through the operation framework's context against the stand-in site. */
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

	/** Runs an operation signed in as alice; returns the rows it pushes. */
	static List<DataItem> run(Operation op, DataItem connection, String... inputs) throws ServiceException {
		DataItem input = item(inputs);
		for (String[] c : new String[][] { { "siteurl", site.url() }, { "user", "alice" }, { "password", "alice-pw" }, { "authscheme", "BASIC" } })
			input.setAttribute(c[0], c[1]);
		List<DataItem> rows = new ArrayList<>();
		new ActionContext(input, connection, rows::add).invoke(op, input);
		return rows;
	}

	static Element list(String title) {
		for (Element l : SharePointSite.elements(site.data().getDocumentElement(), "list"))
			if (l.getAttribute("Title").equals(title)) return l;
		return null;
	}

	static int items(String title) {
		int n = 0;
		for (Element i : SharePointSite.elements(list(title), "item")) n++;
		return n;
	}

	@Test
	void listsAreListedByMask() throws Exception {
		List<String> titles = new ArrayList<>();
		for (DataItem row : run(new ListsLister(), null)) titles.add(row.getAttribute("sps:title"));
		assertTrue(titles.containsAll(List.of("Tasks", "Master Page Gallery")), titles.toString());
		DataItem tasks = run(new ListsLister(), null, "mask", "Ta*").get(0);
		assertEquals("Tasks", tasks.getAttribute("sps:title"));
		assertEquals("GenericList", tasks.getAttribute("sps:basetemplate"));
		assertEquals("/Lists/Tasks/AllItems.aspx", tasks.getAttribute("sps:url"));
		assertEquals(1, run(new ListsLister(), null, "listtype", "MasterPageCatalog").size());
	}

	@Test
	void listFieldsAndTableColumnsCarryKeysAndFlags() throws Exception {
		List<DataItem> fields = run(new SharePointListInfo(), null, "list", "Tasks");
		assertEquals("ID", fields.get(0).getAttribute("sps:name"));
		assertEquals("true", fields.get(0).getAttribute("sps:iskey"));
		assertEquals("true", fields.get(0).getAttribute("sps:readonly"));

		List<DataItem> columns = run(new ListColumnsBuilder(), item(), "TableName", "Tasks");
		List<String> names = new ArrayList<>();
		for (DataItem c : columns) names.add(c.getAttribute("columnname"));
		assertEquals(List.of("ID", "AssignedTo", "AssignedTo_ID", "Due Date", "Effort", "Modified", "Status", "Title"), names);
		DataItem title = columns.get(7);
		assertEquals("false", title.getAttribute("iskey"));
		assertEquals("false", title.getAttribute("hidden"));
		assertEquals("true", title.getAttribute("frombasetype"));
		assertEquals("double", columns.get(4).getAttribute("systemdatatype"));
	}

	@Test
	void schemaFileHasTheKeyColumn(@TempDir Path dir) throws Exception {
		DataItem row = run(new SchemaGenerator(), item("location", dir.toString()), "table", "Tasks").get(0);
		String schema = Files.readString(dir.resolve("Tasks.rsd"));
		assertEquals("success", row.getAttribute("result"));
		assertTrue(schema.contains("<attr name='ID' xs:type='integer' key='true'"), schema);
		assertTrue(schema.indexOf("rows@next") > schema.indexOf("name='ID'"));
	}

	@Test
	void itemsArePagedAndDeleted() throws Exception {
		List<DataItem> page = run(new ListItemsOperation(), null, "list", "Tasks", "fields", "Title,AssignedTo", "maxresults", "2");
		assertEquals(2, page.size());
		assertEquals("1;#Alice Example", page.get(0).getAttribute("sps:AssignedTo"));
		String next = page.get(1).getAttribute("sps:nextpage");
		assertEquals("Paged=TRUE&p_ID=2\n2", next);
		List<DataItem> rest = run(new ListItemsOperation(), null, "list", "Tasks", "maxresults", "2", "nextpage", next, "filter",
				"<Where><Geq><FieldRef Name=\"ID\"/><Value Type=\"Counter\">3</Value></Geq></Where>");
		assertEquals("Test the site", rest.get(0).getAttribute("sps:title"));

		int before = items("Tasks");
		run(new DeleteItemOperation(), null, "list", "Tasks", "itemid", "3");
		assertEquals(before - 1, items("Tasks"));
		ServiceException gone = assertThrows(ServiceException.class, () -> run(new DeleteItemOperation(), null, "list", "Tasks", "itemid", "3"));
		assertTrue(gone.getMessage().contains("Item does not exist"), gone.getMessage());
	}

	@Test
	void attachmentsAreAddedListedAndDeleted(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("report.txt"), "done");
		DataItem added = run(new AddAttachment(), null, "list", "Tasks", "itemid", "2", "file", file.toString()).get(0);
		String url = site.url() + "Lists/Tasks/Attachments/2/report.txt";
		assertEquals(url, added.getAttribute("sps:url"));
		assertEquals("True", added.getAttribute("sps:result"));
		assertEquals(url, run(new ListAttachmentsOperation(), null, "list", "Tasks", "itemid", "2").get(0).getAttribute("sps:url"));
		run(new DeleteAttachmentOperation(), null, "url", url);
		assertTrue(run(new ListAttachmentsOperation(), null, "list", "Tasks", "itemid", "2").isEmpty());
	}

	@Test
	void listsAreCreatedAndUpdated() throws Exception {
		run(new CreateList(), null, "list", "Issues", "description", "Open issues", "template", "IssueTracking", "enableattachments", "False");
		assertEquals("1100", list("Issues").getAttribute("ServerTemplate"));
		assertEquals("False", list("Issues").getAttribute("EnableAttachments"));
		run(new UpdateListCommand(), null, "list", "Issues", "description", "Closed issues", "hidden", "True");
		assertEquals("Closed issues", list("Issues").getAttribute("Description"));
		assertEquals("True", list("Issues").getAttribute("Hidden"));
	}

	@Test
	void unknownListIsSharePointsError() {
		ServiceException e = assertThrows(ServiceException.class, () -> run(new SharePointListInfo(), null, "list", "Nowhere"));
		assertTrue(e.getMessage().startsWith("List does not exist."), e.getMessage());
	}
}
