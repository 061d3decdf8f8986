package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Hashtable;
import java.util.Vector;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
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

	@Test
	void soapListenerParametersAndSettingsStandAlone() throws Exception {
		Vector<String> seen = new Vector<>();
		Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpEventListener.class}, (p, m, a) -> seen.add(m.getName()));
		SoapRequest soap = signIn(new SoapRequest(new Object(), listener), "alice-pw");
		soap.setUrl(site.url() + "_vti_bin/echo.asmx");
		soap.setMethodUri("urn:echo");
		soap.setMethodName("Echo");
		soap.addParameter("text", "hi");
		soap.invoke();
		assertTrue(seen.contains("status"), seen.toString());

		EncodedTextValue one = new EncodedTextValue("a", "first"), copy = (EncodedTextValue) one.clone();
		copy.setText("second");
		assertEquals("first", one.getText());

		soap.setProperty("UserAgent=\"");
		assertEquals("", soap.setProperty("UserAgent"));
	}

	@Test
	void davSetPropertyTakesAnEmptySlot() throws Exception {
		DavClient dav = new DavClient(null, null);
		dav.setPropertyCount(3);
		dav.getProperty(0).setValue("kept");
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> dav.setProperty("author", "Alice"));
		assertEquals(1, dav.indexOfProperty("author"));

		StateTracker tracker = new StateTracker(dav, null);
		tracker.parse("<!DOCTYPE multistatus SYSTEM \"multistatus.dtd\"><D:multistatus xmlns:D=\"DAV:\"><D:response><D:href>/a.txt</D:href>"
				+ "<D:propstat><D:prop><D:getcontentlength>5</D:getcontentlength></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response></D:multistatus>");
		tracker.end();
		assertEquals("5", dav.getPropertyValue("getcontentlength"));
	}

	@Test
	void redirectElsewhereDropsCredentialsAndCookies() throws Exception {
		Vector<String> sent = new Vector<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		int port = server.getAddress().getPort();
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			if (!path.equals("/to")) x.getResponseHeaders().add("Location", (path.equals("/away") ? "http://localhost:" + port : "") + "/to");
			sent.add(x.getRequestURI().getPath() + " " + x.getRequestHeaders().getFirst("Authorization") + " " + x.getRequestHeaders().getFirst("Cookie"));
			x.sendResponseHeaders(path.equals("/to") ? 200 : 302, -1);
			x.close();
		});
		server.start();
		try {
			HttpClientBase http = signIn(new HttpClientBase(null, null), "pw");
			http.setFollowRedirects(true);
			http.setPreservedValue("FedAuth=s");
			http.get("http://127.0.0.1:" + port + "/here");
			http.get("http://127.0.0.1:" + port + "/away");
			assertEquals("/to Basic YWxpY2U6cHc= FedAuth=s", sent.get(1));
			assertEquals("/to null null", sent.get(3));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void httpsChecksTheCertificatesHostName(@TempDir File dir) throws Exception {
		File store = new File(dir, "server.p12");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "srv", "-keyalg", "RSA",
				"-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret").inheritIO().start();
		assertEquals(0, p.waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(store), "secret".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
		kmf.init(ks, "secret".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS"), platform = SSLContext.getDefault();
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ctx));
		server.createContext("/", x -> {
			x.sendResponseHeaders(200, 2);
			x.getResponseBody().write("ok".getBytes());
			x.close();
		});
		server.start();
		SSLContext.setDefault(ctx);
		try {
			HttpClientBase http = new HttpClientBase(null, null);
			http.get("https://localhost:" + server.getAddress().getPort() + "/");
			assertEquals("ok", http.getResponse());
			assertThrows(ProcessException.class, () -> http.get("https://127.0.0.1:" + server.getAddress().getPort() + "/"));
		} finally {
			SSLContext.setDefault(platform);
			server.stop(0);
		}
	}
}
