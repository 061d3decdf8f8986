package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.SharePointSite;

class ListsClientTest {
	static SharePointSite site;

	@BeforeAll
	static void start() throws Exception {
		site = SharePointSite.start(0, "stubs/site.xml");
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/** Records the list and field events as text. */
	static class Events implements ProviderCallback {
		List<String> seen = new ArrayList<>();
		ProviderConfigClient client = new ProviderConfigClient(this);

		public void collectList(String id, int template, int flags, String title, String d, String c, String m, int count, String web) {
			seen.add(title + "/" + template + "/" + count + "/" + client.getAttrValue("./@DefaultViewUrl"));
		}

		public void addColumn(String type, String name, String displayName, boolean required, String description) {
			int i = client.getListFieldCount() - 1;
			seen.add(name + ":" + type + ":" + required + ":" + client.isFieldKey(i) + ":" + client.isFieldReadOnly(i));
		}
	}

	static Events connect() {
		Events events = new Events();
		events.client.setSiteURL(site.url());
		events.client.setAuthScheme(0);
		events.client.setUser("alice");
		events.client.setPassword("alice-pw");
		return events;
	}

	@Test
	void listsAndFieldsAreReported() throws Exception {
		Events e = connect();
		e.client.listLists();
		assertEquals(List.of("Tasks/100/3//Lists/Tasks/AllItems.aspx"), e.seen);
		e.client.config("IncludeHidden=true");
		e.client.listLists();
		assertEquals(3, e.seen.size());
		assertTrue(e.client.config("SOAPRequest").contains("<GetListCollection"));
		assertTrue(e.client.config("SentHeaders").contains("SOAPAction: \"http://schemas.microsoft.com/sharepoint/soap/GetListCollection\""));

		e.seen.clear();
		e.client.getListFields("tasks");
		assertEquals("ID:Counter:false:true:true", e.seen.get(0));
		assertEquals("Title:Text:true:false:false", e.seen.get(1));
		assertTrue(e.client.isFieldHidden(7));
	}

	@Test
	void batchAddsUpdatesAndReportsRefusedItems() throws Exception {
		Events e = connect();
		e.client.setList("Tasks");
		e.client.addItem();
		e.client.setFieldCount(0, 2);
		e.client.selectField(0, 0);
		e.client.setFieldName(0, "Title");
		e.client.setFieldValue(0, "Ship &amp; tell");
		e.client.selectField(0, 1);
		e.client.setFieldName(0, "Effort");
		e.client.setFieldValue(0, "3");
		e.client.addItems();
		String id = e.client.getItemAttribute(0, "ows_ID");
		assertEquals("Ship & tell", e.client.getItemAttribute(0, "ows_Title"));

		e.client.selectField(0, 0);
		e.client.setFieldName(0, "ID");
		e.client.setFieldValue(0, id);
		e.client.selectField(0, 1);
		e.client.setFieldValue(0, "many");
		ClientException refused = assertThrows(ClientException.class, e.client::updateItems);
		assertEquals(909, refused.getCode());
		assertTrue(refused.getMessage().startsWith("Invalid data"), refused.getMessage());
	}

	@Test
	void faultCarriesSharePointsErrorCode() throws Exception {
		Events e = connect();
		ClientException missing = assertThrows(ClientException.class, () -> e.client.getListFields("Nowhere"));
		assertEquals(0x82000006, missing.getCode());
		assertTrue(missing.getMessage().startsWith("List does not exist."));
	}
}
