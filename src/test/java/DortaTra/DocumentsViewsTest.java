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

	/** Runs an operation signed in as alice (inputs override); returns the rows it pushes. */
	static List<DataItem> run(Operation op, String... inputs) throws ServiceException {
		DataItem input = new RssItemWrapper(new RssItem(), true);
		for (String[] c : new String[][] { { "siteurl", site.url() }, { "user", "alice" }, { "password", "alice-pw" }, { "authscheme", "BASIC" } })
			input.setAttribute(c[0], c[1]);
		for (int i = 0; i < inputs.length; i += 2) input.setAttribute(inputs[i], inputs[i + 1]);
		List<DataItem> rows = new ArrayList<>();
		new ActionContext(input, null, rows::add).invoke(op, input);
		return rows;
	}

	static List<String> values(List<DataItem> rows, String name) {
		List<String> out = new ArrayList<>();
		for (DataItem r : rows) out.add(r.getAttribute(name));
		return out;
	}

	/** The operations the Views and GetValidTerms scripts call, as the provider's registry maps them. */
	static final OperationFactory OPS = name -> name.equals("sharepointadoExecuteViewOp") ? new ExecuteViewOperation()
			: name.equals("sharepointadoGetValidTerms") ? new GetValidTermsOperation() : null;

	/** Runs a catalog script's part (GET, POST, MERGE, DELETE) on a connection signed in as alice; returns its rows. */
	static List<DataItem> script(String name, String method, String... inputs) throws ServiceException {
		DataItem input = new RssItemWrapper(new RssItem(), true), connection = new RssItemWrapper(new RssItem(), true);
		for (int i = 0; i < inputs.length; i += 2) input.setAttribute(inputs[i], inputs[i + 1]);
		for (String[] c : new String[][] { { "siteurl", site.url() }, { "user", "alice" }, { "password", "alice-pw" }, { "authscheme", "BASIC" },
				{ "cookies", "FedAuth=standin-session" } })
			connection.setAttribute(c[0], c[1]);
		List<DataItem> rows = new ArrayList<>();
		new ScriptContext(input, connection, rows::add, method, OPS).run(ScriptCatalog.getDefault().getScript(name));
		return rows;
	}

	@Test
	void viewsAreListedAddedUpdatedAndDeleted() throws Exception {
		List<DataItem> views = script("VIEWS.RSD", "GET", "InputList", "Tasks");
		assertEquals(List.of("All Tasks", "Open Tasks"), values(views, "name"));
		assertEquals(values(views, "viewid"), values(views, "id"));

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
		run(new SharePointUploader(), "library", lib, "file", local.toString(), "MetadataName#1", "Title", "MetadataValue#1", "Quarterly");
		HttpResponse<String> props = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(site.url() + "Shared%20Documents/report.bin"))
				.method("PROPFIND", HttpRequest.BodyPublishers.noBody()).header("Depth", "0")
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("alice:alice-pw".getBytes())).build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(props.body().contains(">Quarterly</"), props.body());
		run(new DownloadDocumentOperation(), "library", lib, "remotefile", "report.bin", "localfile", back.toString());
		assertArrayEquals(content, Files.readAllBytes(back));

		run(new CheckOutOperation(), "library", lib, "remotefile", "report.bin");
		assertThrows(ServiceException.class, () -> run(new CheckOutOperation(), "library", lib, "remotefile", "report.bin"));
		run(new CheckInOperation(), "library", lib, "remotefile", "report.bin", "comment", "Reviewed");
		List<DataItem> versions = run(new ListVersionsProcedure(), "library", lib, "file", "report.bin");
		assertEquals(List.of("Reviewed", ""), values(versions, "sps:comments"));
		assertEquals("" + content.length, versions.get(0).getAttribute("sps:size"));

		run(new CheckOutOperation(), "library", lib, "remotefile", "report.bin");
		run(new DiscardCheckOutOperation(), "library", lib, "remotefile", "report.bin");
		assertThrows(ServiceException.class, () -> run(new DiscardCheckOutOperation(), "library", lib, "remotefile", "report.bin"));
		assertEquals(2, run(new ListVersionsProcedure(), "library", lib, "file", "report.bin").size());

		run(new CopyDocumentOperation(), "library", lib, "documentname", "report.bin", "newlibrary", "Archive", "newdocumentname", "copy.bin");
		run(new DownloadDocumentOperation(), "library", "Archive", "remotefile", "copy.bin", "localfile", back.toString());
		assertArrayEquals(content, Files.readAllBytes(back));

		assertThrows(ServiceException.class, () -> run(new SharePointUploader(), "library", lib + "/Drafts", "file", local.toString()));
		run(new AddFolderOperation(), "library", lib, "name", "Drafts");
		run(new SharePointUploader(), "library", lib + "/Drafts", "file", local.toString());

		run(new DeleteDocumentOperation(), "library", lib, "path", "report.bin");
		assertThrows(ServiceException.class, () -> run(new DownloadDocumentOperation(), "library", lib, "remotefile", "report.bin", "localfile", back.toString()));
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
		assertEquals(List.of("Navy"), values(run(new TermStoreClient(), "termsetid", set, "termstoreid", ssp, "termid", blue, "cookies", "FedAuth=standin-session"),
				"sps:termlabelvalue"));
		assertThrows(ServiceException.class, () -> script("GETVALIDTERMS.RSD", "GET", "List", "Products", "ColumnName", "Title"));
	}

	@Test
	void onlineSignInGivesCookiesTheSiteAccepts() throws Exception {
		String cookie = run(new SharePointOnlineCookie(), "stsurl", site.url() + "extSTS.srf").get(0).getAttribute("sps:cookie");
		assertTrue(cookie.matches("FedAuth=\\w+;rtFa=\\w+"), cookie);
		ViewsClient views = new ViewsClient();
		views.setSiteURL(site.url());
		views.setAuthScheme(3);
		views.setList("Tasks");
		views.setViewId("{5B5F0D0E-0001-4000-9000-000000000001}");
		assertThrows(ClientException.class, views::loadView);
		views.config("HttpCookies=" + cookie);
		views.loadView();
		assertEquals("All Tasks", views.getName());
		assertThrows(RuntimeException.class, () -> run(new SharePointOnlineCookie(), "password", "wrong", "stsurl", site.url() + "extSTS.srf"));

		AuthCookieHelper helper = new AuthCookieHelper();
		DataItem connection = new RssItemWrapper(new RssItem(), true);
		for (String[] c : new String[][] { { "siteurl", site.url() }, { "user", "alice" }, { "password", "alice-pw" }, { "stsurl", site.url() + "extSTS.srf" } })
			connection.setAttribute(c[0], c[1]);
		helper.fetch(null, connection);
		assertTrue(helper.cookie.startsWith("FedAuth="));
		assertTrue(Long.parseLong(helper.expires) - System.currentTimeMillis() / 60000 > 30);
	}
}
