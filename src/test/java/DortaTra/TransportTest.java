package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.SharePointSite;

class TransportTest {
	static SharePointSite site;

	@BeforeAll
	static void start() throws Exception {
		site = SharePointSite.start(0, "stubs/site.xml");
		// a service of this test only: Echo answers its text parameter, anything else faults
		site.register("echo.asmx", (action, request, s) -> {
			if (!action.equals("Echo")) throw new IllegalArgumentException("No action " + action);
			return "<EchoResponse xmlns=\"urn:echo\"><EchoResult>" + SharePointSite.escape(request.getTextContent()) + "</EchoResult></EchoResponse>";
		});
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	static <T extends HttpClientBase> T signIn(T client, String password) {
		client.setAuthScheme(0);
		client.setUser("alice");
		client.setPassword(password);
		return client;
	}

	@Test
	void soapInvokeParsesAnswerAndFault() throws Exception {
		SoapRequest soap = signIn(new SoapRequest(null, null), "alice-pw");
		soap.setUrl(site.url() + "_vti_bin/echo.asmx");
		soap.setMethodUri("urn:echo");
		soap.setMethodName("Echo");
		soap.setVersion(0); // values escaped
		soap.addParameter("text", "a<b & c");
		soap.invoke();
		assertEquals("a<b & c", soap.getParameter("EchoResult"));

		soap.setMethodName("Nothing");
		ProcessException e = assertThrows(ProcessException.class, soap::invoke);
		assertEquals(173, e.getErrorCode());
		assertEquals("soap:Server", soap.getFaultCode());
		assertEquals("No action Nothing", soap.getFaultString());
	}

	@Test
	void soapSendPostsTheBodyWithCookies() throws Exception {
		SoapRequest soap = new SoapRequest(new Object());
		soap.setAuthScheme(3);
		soap.setUrl(site.url() + "_vti_bin/echo.asmx");
		Hashtable cookies = new Hashtable();
		cookies.put("FedAuth", "standin-session");
		soap.setCookies(cookies);
		soap.setContentType("application/soap+xml");
		soap.setBody("<soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>"
				+ "<Echo xmlns=\"urn:echo\"><text>hi</text></Echo></soap12:Body></soap12:Envelope>");
		soap.send();
		XmlDocument answer = new XmlDocument(null, soap.getResponse());
		assertEquals("hi", answer.getValue("/Envelope/Body/EchoResponse/EchoResult"));
	}

	@Test
	void wrongCredentialIsRefused() {
		SoapRequest soap = signIn(new SoapRequest(null, null), "wrong");
		soap.setUrl(site.url() + "_vti_bin/echo.asmx");
		soap.setMethodUri("urn:echo");
		soap.setMethodName("Echo");
		ProcessException e = assertThrows(ProcessException.class, soap::invoke);
		assertEquals(151, e.getErrorCode());
		assertTrue(soap.getStatusLine().contains(" 401"));
	}

	@Test
	void davFolderFilesListCopyMoveLockDelete() throws Exception {
		String dir = site.url() + "Shared%20Documents/dav";
		DavClient dav = signIn(new DavClient(null, null), "alice-pw");
		dav.makeCollection(dir);
		dav.putResource(dir + "/a.txt", "first".getBytes("UTF-8"));

		dav.setDepth(2);
		dav.propFindResults(dir);
		assertEquals(2, dav.getResults().size());
		assertEquals("a.txt", ((PropertyValue) dav.getResults().get(1)).name);
		dav.setDepth(1);
		dav.propFind(dir + "/a.txt");
		assertEquals("5", dav.getPropertyValue("getcontentlength"));
		dav.setProperty("author", "Alice");
		dav.getProperty(dav.indexOfProperty("author")).setOperation(1);
		dav.propPatch(dir + "/a.txt");
		dav.propFind(dir + "/a.txt");
		assertEquals("Alice", dav.getPropertyValue("author"));

		dav.copy(dir + "/a.txt", dir + "/b.txt");
		dav.move(dir + "/b.txt", dir + "/c.txt");
		dav.getResource(dir + "/c.txt");
		assertEquals("first", UrlUtil.toText(dav.getResponseBody()));
		assertThrows(ProcessException.class, () -> dav.getResource(dir + "/b.txt"));

		dav.setTimeout(60);
		dav.setLockScope("shared");
		dav.lock(dir + "/a.txt");
		assertEquals("write", dav.getLockType());
		assertEquals("shared", dav.getLockScope());
		assertTrue(dav.getLockToken().startsWith("opaquelocktoken:"));
		DavClient other = signIn(new DavClient(null, null), "alice-pw");
		ProcessException e = assertThrows(ProcessException.class, () -> other.delete(dir + "/a.txt"));
		assertTrue(other.getStatusLine().contains(" 423"), e.getMessage());
		dav.unlock(dir + "/a.txt");
		other.delete(dir + "/a.txt");
		assertThrows(ProcessException.class, () -> dav.getResource(dir + "/a.txt"));
	}

	@Test
	void httpFileConnectionStreamsAFileAndDropsTheBodyOfARedirect() throws Exception {
		HttpServer moved = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		moved.createContext("/", x -> {
			x.getResponseHeaders().add("Location", site.url() + "Public/notice.txt");
			x.sendResponseHeaders(302, 5);
			x.getResponseBody().write("moved".getBytes("UTF-8"));
			x.close();
		});
		moved.start();
		try (InputStream in = new HttpFileConnection().openRead("http://localhost:" + moved.getAddress().getPort() + "/old.txt", "", false)) {
			assertEquals("Open to everyone.", new String(in.readAllBytes(), "UTF-8"));
		} finally {
			moved.stop(0);
		}
	}
}
