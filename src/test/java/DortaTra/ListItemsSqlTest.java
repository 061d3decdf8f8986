package DortaTra;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import standin.SharePointSite;

/**
 * The operations behind SYS_DATA's GET/POST/MERGE/DELETE (sharepointadoExecuteSelect/Insert/Update/Delete),
 * run through the operation framework's context against the stand-in. They join the build with TypeUtils
 * (the SQL model); until then these tests are skipped.
 */
class ListItemsSqlTest {
	static SharePointSite site;

	@BeforeAll
	static void start() throws Exception {
		site = SharePointSite.start(0, "stubs/site.xml");
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	static List<DataItem> run(String op, DataItem query, String... inputs) throws Exception {
		Class<?> cls;
		try {
			cls = Class.forName("DortaTra." + op);
		} catch (ClassNotFoundException e) {
			cls = null;
		}
		assumeTrue(cls != null, op + " is not in the build yet");
		DataItem input = ListsOperationsTest.item(inputs);
		DataItem connection = ListsOperationsTest.item("pagesize", "2", "siteurl", site.url(), "user", "alice", "password", "alice-pw", "authscheme", "BASIC");
		List<DataItem> rows = new ArrayList<>();
		ActionContext ctx = new ActionContext(input, connection, rows::add);
		ctx.setFormatter("_query", query);
		ctx.invoke((Operation) cls.getDeclaredConstructor().newInstance(), input);
		return rows;
	}

	static Element item(String id) {
		for (Element l : SharePointSite.elements(site.data().getDocumentElement(), "list"))
			for (Element i : SharePointSite.elements(l, "item"))
				if (l.getAttribute("Title").equals("Tasks") && i.getAttribute("ID").equals(id)) return i;
		return null;
	}

	@Test
	void selectReadsOnePageAndTheNext() throws Exception {
		List<DataItem> page = run("GetListItems", ListsOperationsTest.item(), "table", "Tasks");
		assertEquals(2, page.size());
		DataItem first = page.get(0);
		assertEquals("Write the plan", first.getAttribute("Title"));
		assertEquals("Alice Example", first.getAttribute("AssignedTo"));
		assertEquals("1", first.getAttribute("AssignedTo_ID"));
		String next = page.get(1).getAttribute("rows@next");
		assertFalse(next.isEmpty());
		List<DataItem> rest = run("GetListItems", ListsOperationsTest.item(), "table", "Tasks", "rows@next", next);
		assertEquals("Test the site", rest.get(0).getAttribute("Title"));

		DataItem one = run("GetListItems", ListsOperationsTest.item("CAMLQuery",
				"<Query><Where><Eq><FieldRef Name=\"Status\"/><Value Type=\"Text\">Started</Value></Eq></Where></Query>"), "table", "Tasks").get(0);
		assertEquals("2", one.getAttribute("ID"));
	}

	@Test
	void insertUpdateDeleteChangeTheList() throws Exception {
		DataItem added = run("InsertListItem", ListsOperationsTest.item(), "table", "Tasks", "Title", "Review & ship", "Effort", "1.5").get(0);
		String id = added.getAttribute("id");
		assertEquals("Review & ship", item(id).getAttribute("Title"));
		assertEquals("1.5", item(id).getAttribute("Effort"));

		run("ListUpdateFunction", ListsOperationsTest.item(), "table", "Tasks", "ID", id, "Status", "Done");
		assertEquals("Done", item(id).getAttribute("Status"));

		run("SharePointDeleteOperation", ListsOperationsTest.item(), "table", "Tasks", "ID", id);
		assertNull(item(id));
	}
}
