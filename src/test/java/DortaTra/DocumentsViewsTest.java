package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import standin.SharePointSite;

/** Documents, versions, views, the term store and SharePoint Online sign-in: operations against the stand-in site. */
class DocumentsViewsTest {
	static SharePointSite site;

	@BeforeAll
	static void start() throws Exception {
		site = SharePointSite.start(0, "stubs/site.xml");
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	static List<String> values(List<DataItem> rows, String name) {
		List<String> out = new ArrayList<>();
		for (DataItem r : rows) out.add(r.getAttribute(name));
		return out;
	}

	static DataItem item(String... pairs) throws ServiceException {
		DataItem item = new RssItemWrapper(new RssItem(), true);
		for (int i = 0; i < pairs.length; i += 2) item.setAttribute(pairs[i], pairs[i + 1]);
		return item;
	}

	/** Runs a catalog script's part (GET, POST, MERGE, DELETE) through the op registry on a connection; returns its rows. */
	static List<DataItem> script(DataItem connection, String name, String method, String... inputs) throws ServiceException {
		List<DataItem> rows = new ArrayList<>();
		new ScriptContext(item(inputs), connection, rows::add, method, new SharePointConnector()).run(ScriptCatalog.getDefault().getScript(name));
		return rows;
	}

	/** The same, signed in as alice. */
	static List<DataItem> script(String name, String method, String... inputs) throws ServiceException {
		return script(item("siteurl", site.url(), "user", "alice", "password", "alice-pw", "authscheme", "BASIC", "cookies", "FedAuth=standin-session"), name, method, inputs);
	}

	@Test
	void viewsAreListedAddedUpdatedAndDeleted() throws Exception {
		List<DataItem> views = script("VIEWS.RSD", "GET", "InputList", "Tasks");
		assertEquals(List.of("All Tasks", "Open Tasks"), values(views, "name"));
		assertEquals(values(views, "viewid"), values(views, "id"));
		List<String> types = new ArrayList<>();
		for (Element v : SharePointSite.elements(site.data().getDocumentElement(), "view")) types.add(v.getAttribute("Type"));
		assertEquals(types, values(views, "type"));

		String id = script("VIEWS.RSD", "POST", "List", "Tasks", "Name", "Late", "Fields", "Title,Due_x0020_Date",
				"Query", "<Where><IsNotNull><FieldRef Name=\"Due_x0020_Date\"/></IsNotNull></Where>", "Type", "GRID", "IsDefault", "true").get(0).getAttribute("id");
		script("VIEWS.RSD", "MERGE", "List", "Tasks", "Id", id, "Name", "Overdue", "Type", "HTML");
		DataItem view = script("VIEWS.RSD", "GET", "List", "Tasks", "Id", id).get(0);
		assertEquals(List.of("Overdue", "Title,Due_x0020_Date", "true", "HTML"), List.of(view.getAttribute("name"), view.getAttribute("fields"),
				view.getAttribute("isdefault"), view.getAttribute("type")));
		assertTrue(view.getAttribute("query").contains("<IsNotNull><FieldRef Name=\"Due_x0020_Date\"/></IsNotNull>"));

		// the default view can't be deleted; another can
		assertThrows(ServiceException.class, () -> script("VIEWS.RSD", "DELETE", "List", "Tasks", "Id", id));
		script("VIEWS.RSD", "DELETE", "List", "Tasks", "Id", views.get(1).getAttribute("id"));
		assertEquals(List.of("All Tasks", "Overdue"), values(script("VIEWS.RSD", "GET", "List", "Tasks"), "name"));
	}

	@Test
	void documentsAreUploadedVersionedCopiedAndDeleted(@TempDir Path dir) throws Exception {
		byte[] content = new byte[3000];
		new Random(7).nextBytes(content);
		Path local = Files.write(dir.resolve("report.bin"), content), back = dir.resolve("back.bin");
		String lib = "Shared Documents";
		script("UPLOADDOCUMENT.RSB", null, "File", local.toString(), "Library", lib, "MetadataName#1", "Title", "MetadataValue#1", "Quarterly");
		HttpResponse<String> props = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(site.url() + "Shared%20Documents/report.bin"))
				.method("PROPFIND", HttpRequest.BodyPublishers.noBody()).header("Depth", "0")
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("alice:alice-pw".getBytes())).build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(props.body().contains(">Quarterly</"), props.body());
		script("DOWNLOADDOCUMENT.RSB", null, "File", back.toString(), "Library", lib, "RemoteFile", "report.bin");
		assertArrayEquals(content, Files.readAllBytes(back));

		assertEquals("true", script("CHECKOUTDOCUMENT.RSB", null, "Library", lib, "RemoteFile", "report.bin").get(0).getAttribute("result"));
		assertThrows(ServiceException.class, () -> script("CHECKOUTDOCUMENT.RSB", null, "Library", lib, "RemoteFile", "report.bin"));
		script("CHECKINDOCUMENT.RSB", null, "Library", lib, "RemoteFile", "report.bin", "Comment", "Reviewed");
		List<DataItem> versions = script("FILEVERSIONS.RSD", "GET", "Library", lib, "File", "report.bin");
		assertEquals(List.of("Reviewed", ""), values(versions, "comments"));
		assertEquals("" + content.length, versions.get(0).getAttribute("size"));

		script("CHECKOUTDOCUMENT.RSB", null, "Library", lib, "RemoteFile", "report.bin");
		script("DISCARDCHECKOUTDOCUMENT.RSB", null, "Library", lib, "RemoteFile", "report.bin");
		assertThrows(ServiceException.class, () -> script("DISCARDCHECKOUTDOCUMENT.RSB", null, "Library", lib, "RemoteFile", "report.bin"));
		assertEquals(2, script("FILEVERSIONS.RSD", "GET", "InputLibrary", lib, "InputFile", "report.bin").size());

		script("COPYDOCUMENT.RSB", null, "DocumentName", "report.bin", "DocumentLibrary", lib, "NewDocumentLibrary", "Archive", "NewDocumentName", "copy.bin");
		script("DOWNLOADDOCUMENT.RSB", null, "File", back.toString(), "Library", "Archive", "RemoteFile", "copy.bin");
		assertArrayEquals(content, Files.readAllBytes(back));

		assertThrows(ServiceException.class, () -> script("UPLOADDOCUMENT.RSB", null, "File", local.toString(), "Library", lib + "/Drafts"));
		script("CREATEFOLDER.RSB", null, "Library", lib, "Name", "Drafts");
		script("UPLOADDOCUMENT.RSB", null, "File", local.toString(), "Library", lib + "/Drafts");

		script("DELETEDOCUMENT.RSB", null, "Library", lib, "Path", "report.bin");
		assertThrows(ServiceException.class, () -> script("DOWNLOADDOCUMENT.RSB", null, "File", back.toString(), "Library", lib, "RemoteFile", "report.bin"));
	}

	@Test
	void termsOfAManagedMetadataColumn() throws Exception {
		Element termSet = (Element) site.data().getElementsByTagName("termset").item(0);
		String ssp = ((Element) termSet.getParentNode()).getAttribute("id"), set = termSet.getAttribute("id");
		String xml = "<list Title='Products' ID='{6F1B2A4C-0003-4000-8000-000000000003}'><field Name='ID' Type='Counter' PrimaryKey='TRUE'/><field Name='Title' Type='Text'/>"
				+ "<field Name='Color' Type='TaxonomyFieldType'><Customization><ArrayOfProperty><Property><Name>SspId</Name><Value>" + ssp + "</Value></Property>"
				+ "<Property><Name>TermSetId</Name><Value>" + set + "</Value></Property></ArrayOfProperty></Customization></field></list>";
		Element list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
		site.data().getDocumentElement().appendChild(site.data().importNode(list, true));

		List<DataItem> terms = script("GETVALIDTERMS.RSD", "GET", "List", "Products", "ColumnName", "Color");
		assertEquals(List.of("Red", "Blue", "Navy"), values(terms, "termlabelvalue"));
		assertEquals(List.of(set, set, set), values(terms, "termsetid"));
		String blue = terms.get(1).getAttribute("id");
		List<DataItem> children = new ArrayList<>();
		DataItem input = item("siteurl", site.url(), "termsetid", set, "termstoreid", ssp, "termid", blue, "cookies", "FedAuth=standin-session");
		new ActionContext(input, null, children::add).invoke(new TermStoreClient(), input);
		assertEquals(List.of("Navy"), values(children, "sps:termlabelvalue"));
		assertThrows(ServiceException.class, () -> script("GETVALIDTERMS.RSD", "GET", "List", "Products", "ColumnName", "Title"));
	}

	@Test
	void onlineSignInGivesCookiesTheSiteAccepts() throws Exception {
		String sts = site.url() + "extSTS.srf";
		DataItem anonymous = item("siteurl", site.url());
		String cookie = script(anonymous, "GETONLINECOOKIES.RSB", null, "User", "alice", "Password", "alice-pw", "STSURL", sts).get(0).getAttribute("cookie");
		assertTrue(cookie.matches("FedAuth=\\w+;rtFa=\\w+"), cookie);
		assertThrows(Exception.class, () -> script(anonymous, "GETONLINECOOKIES.RSB", null, "User", "alice", "Password", "wrong", "STSURL", sts));
		assertThrows(ServiceException.class, () -> script(anonymous, "VIEWS.RSD", "GET", "List", "Tasks"));
		assertEquals(2, script(item("siteurl", site.url(), "authscheme", "NONE", "cookies", cookie), "VIEWS.RSD", "GET", "List", "Tasks").size());

		// a SharePoint Online connection signs in once and keeps the cookie while it is fresh
		DataItem connection = item("url", site.url(), "user", "alice", "password", "alice-pw", "sharepointedition", "SharePoint Online", "stsurl", sts), signedIn = item();
		SharePointConnectionConfigurer.configure(new ActionContext(item(), connection, null), signedIn);
		assertTrue(signedIn.getAttribute("cookies").startsWith("FedAuth="));
		assertTrue(Long.parseLong(connection.getAttribute("_persist_expires")) - System.currentTimeMillis() / 60000 > 30);
		DataItem again = item();
		SharePointConnectionConfigurer.configure(new ActionContext(item(), connection, null), again);
		assertEquals(signedIn.getAttribute("cookies"), again.getAttribute("cookies"));
		connection.setAttribute("password", "wrong");
		connection.setAttribute("_persist_expires", "0");
		assertThrows(Exception.class, () -> SharePointConnectionConfigurer.configure(new ActionContext(item(), connection, null), item()));
	}
}
