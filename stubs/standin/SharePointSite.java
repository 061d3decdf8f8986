// Stand-in: a stand-in SharePoint site for tests and tries, not SharePoint and not part of the driver.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The stand-in SharePoint site: an HTTP server on loopback. It checks Basic or NTLM credentials or a
 * sign-in cookie (anyone may GET under a folder marked anonymous), dispatches SOAP posts under /_vti_bin/ to the registered services, and serves
 * the document-library files over GET/PUT/DELETE and the WebDAV verbs. Its state lives in
 * memory, seeded from one data file (stubs/site.xml).
 *
 * Start: java -cp target/test-classes standin.SharePointSite PORT [DATAFILE]
 */
public class SharePointSite {
	static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

	private final HttpServer server;
	private final Document data;
	private final Map<String, SoapService> services = new HashMap<>();
	private final Set<String> cookies = new HashSet<>();
	private final Map<String, Long> written = new HashMap<>();
	private final TreeMap<String, byte[]> files = new TreeMap<>() {
		public byte[] put(String path, byte[] body) {
			written.put(path, System.currentTimeMillis());
			return super.put(path, body);
		}
	};
	private final Set<String> folders = new HashSet<>() {
		public boolean add(String path) {
			written.put(path, System.currentTimeMillis());
			return super.add(path);
		}
	};
	private final Map<String, Map<String, String>> properties = new HashMap<>();
	private final Map<String, String> locks = new HashMap<>();
	private final NtlmCheck ntlm = new NtlmCheck();

	public static void main(String[] args) throws Exception {
		SharePointSite site = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/site.xml");
		System.out.println("Stand-in SharePoint site at " + site.url());
	}

	public static SharePointSite start(int port, String dataFile) throws Exception {
		return new SharePointSite(port, dataFile);
	}

	private SharePointSite(int port, String dataFile) throws Exception {
		data = parse(new File(dataFile).toURI().toURL().openStream().readAllBytes());
		folders.add("/");
		for (Element e : elements(data.getDocumentElement(), "cookie")) cookies.add(e.getAttribute("value"));
		for (Element e : elements(data.getDocumentElement(), "folder")) folders.add(e.getAttribute("path"));
		for (Element e : elements(data.getDocumentElement(), "file"))
			files.put(e.getAttribute("path"), e.getTextContent().getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		register("Lists.asmx", new ListsService());
		register("Views.asmx", new ViewsService());
		register("taxonomyclientservice.asmx", new TaxonomyService());
		DocumentsService.register(this, files, folders, properties, services.get("lists.asmx"));
		SignInService.register(this, server);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		register("UserGroup.asmx", new UserGroupService());
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The site's state as seeded from the data file; services read and change it. */
	public Document data() {
		return data;
	}

	/** Registers the SOAP service answering posts to /_vti_bin/NAME (e.g. "Lists.asmx"). */
	public void register(String name, SoapService service) {
		services.put(name.toLowerCase(), service);
	}

	/** Adds a cookie ("name=value") that signs a request in, as the sign-in pages issue. */
	public void addCookie(String cookie) {
		cookies.add(cookie);
	}

	public static Iterable<Element> elements(Element parent, String name) {
		java.util.List<Element> list = new java.util.ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (name == null || name.equals(n.getLocalName() != null ? n.getLocalName() : n.getNodeName())))
				list.add((Element) n);
		return list;
	}

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private boolean signedIn(HttpExchange x) throws Exception {
		String auth = x.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("NTLM ")) return ntlm.signedIn(x, auth, data.getDocumentElement());
		if (auth != null && auth.startsWith("Basic ")) {
			String[] pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			for (Element u : elements(data.getDocumentElement(), "user"))
				if (u.getAttribute("login").equalsIgnoreCase(pair[0]) && pair.length > 1 && u.getAttribute("password").equals(pair[1]))
					return true;
			return false;
		}
		String cookie = x.getRequestHeaders().getFirst("Cookie");
		if (auth == null && cookie == null && x.getRequestMethod().equals("GET"))
			for (Element f : elements(data.getDocumentElement(), "folder"))
				if (f.getAttribute("anonymous").equals("true") && x.getRequestURI().getPath().startsWith(f.getAttribute("path") + "/"))
					return true;
		if (cookie != null)
			for (String c : cookie.split(";"))
				if (cookies.contains(c.trim())) return true;
		return false;
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			byte[] body = x.getRequestBody().readAllBytes();
			if (!signedIn(x)) {
				String offer = ntlm.challenge(x, x.getRequestHeaders().getFirst("Authorization"));
				if (offer.equals("NTLM")) x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Stand-in\"");
				x.getResponseHeaders().add("WWW-Authenticate", offer);
				send(x, 401, "text/plain", "Unauthorized");
				return;
			}
			String path = x.getRequestURI().getPath();
			synchronized (this) {
				if (path.toLowerCase().contains("/_vti_bin/") && x.getRequestMethod().equals("POST")) soap(x, path, body);
				else library(x, path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path, body);
			}
		} catch (Exception e) {
			send(x, 500, "text/plain", String.valueOf(e));
		} finally {
			x.close();
		}
	}

	private void soap(HttpExchange x, String path, byte[] body) throws IOException {
		SoapService service = services.get(path.substring(path.lastIndexOf('/') + 1).toLowerCase());
		if (service == null) {
			send(x, 404, "text/plain", "No service at " + path);
			return;
		}
		String ns = SOAP11, answer;
		int status = 200;
		try {
			Element envelope = parse(body).getDocumentElement();
			ns = envelope.getNamespaceURI();
			Element request = null;
			for (Element b : elements(envelope, "Body"))
				for (Element r : elements(b, null)) if (request == null) request = r;
			String action = x.getRequestHeaders().getFirst("SOAPAction");
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if ((action == null || action.trim().isEmpty()) && type != null && type.contains("action="))
				action = type.substring(type.indexOf("action=") + 7).split(";")[0];
			action = action == null ? "" : action.replace("\"", "").trim();
			action = action.substring(Math.max(action.lastIndexOf('/'), action.lastIndexOf('#')) + 1);
			if (action.isEmpty() && request != null) action = request.getLocalName();
			answer = service.call(action, request, this);
		} catch (Exception e) {
			status = 500;
			String text = escape(String.valueOf(e.getMessage()));
			answer = SOAP12.equals(ns)
					? "<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + text + "</soap:Text></soap:Reason></soap:Fault>"
					: e instanceof Fault ? "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>Exception of type 'Microsoft.SharePoint.SoapServer.SoapServerException' was thrown.</faultstring>"
							+ "<detail><errorstring xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">" + text + "</errorstring><errorcode xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">"
							+ ((Fault) e).code + "</errorcode></detail></soap:Fault>"
					: "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + text + "</faultstring></soap:Fault>";
		}
		send(x, status, (SOAP12.equals(ns) ? "application/soap+xml" : "text/xml") + "; charset=utf-8",
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + (SOAP12.equals(ns) ? SOAP12 : SOAP11)
						+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
						+ answer + "</soap:Body></soap:Envelope>");
	}

	/** A SharePoint error: answered as a fault whose detail carries its error string and code. */
	public static class Fault extends Exception {
		public final String code;

		public Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String parent(String path) {
		int i = path.lastIndexOf('/');
		return i <= 0 ? "/" : path.substring(0, i);
	}

	private boolean exists(String path) {
		return files.containsKey(path) || folders.contains(path);
	}

	/** A locked resource changes only for a request naming its lock token in the If header. */
	private boolean lockedOut(HttpExchange x, String path) {
		String token = locks.get(path);
		String given = x.getRequestHeaders().getFirst("If");
		return token != null && (given == null || !given.contains("<" + token + ">"));
	}

	private void library(HttpExchange x, String path, byte[] body) throws Exception {
		String method = x.getRequestMethod();
		boolean overwrite = !"F".equals(x.getRequestHeaders().getFirst("Overwrite"));
		switch (method) {
		case "GET":
			if (files.containsKey(path)) send(x, 200, "application/octet-stream", files.get(path));
			else send(x, 404, "text/plain", "Not found");
			return;
		case "PUT":
		case "MKCOL":
			if (!folders.contains(parent(path))) send(x, 409, "text/plain", "No parent folder");
			else if (lockedOut(x, path)) send(x, 423, "text/plain", "Locked");
			else if (method.equals("MKCOL") && exists(path)) send(x, 405, "text/plain", "Exists");
			else {
				int status = exists(path) ? 204 : 201;
				if (method.equals("PUT")) files.put(path, body);
				else folders.add(path);
				send(x, status, "text/plain", "");
			}
			return;
		case "DELETE":
			if (!exists(path)) send(x, 404, "text/plain", "Not found");
			else if (lockedOut(x, path)) send(x, 423, "text/plain", "Locked");
			else {
				remove(path);
				send(x, 204, "text/plain", "");
			}
			return;
		case "COPY":
		case "MOVE":
			String target = URI.create(x.getRequestHeaders().getFirst("Destination")).getPath();
			if (!exists(path)) send(x, 404, "text/plain", "Not found");
			else if (!folders.contains(parent(target))) send(x, 409, "text/plain", "No parent folder");
			else if (exists(target) && !overwrite) send(x, 412, "text/plain", "Destination exists");
			else if (method.equals("MOVE") && lockedOut(x, path) || lockedOut(x, target)) send(x, 423, "text/plain", "Locked");
			else {
				int status = exists(target) ? 204 : 201;
				remove(target);
				for (String f : new TreeMap<>(files).keySet())
					if (f.equals(path) || f.startsWith(path + "/")) files.put(target + f.substring(path.length()), files.get(f));
				for (String f : new HashSet<>(folders))
					if (f.equals(path) || f.startsWith(path + "/")) folders.add(target + f.substring(path.length()));
				if (properties.containsKey(path)) properties.put(target, new HashMap<>(properties.get(path)));
				if (method.equals("MOVE")) remove(path);
				send(x, status, "text/plain", "");
			}
			return;
		case "LOCK":
			lock(x, path, body);
			return;
		case "UNLOCK":
			String token = x.getRequestHeaders().getFirst("Lock-Token");
			if (token != null && token.replaceAll("[<>]", "").trim().equals(locks.get(path))) {
				locks.remove(path);
				send(x, 204, "text/plain", "");
			} else send(x, 409, "text/plain", "Lock token does not match");
			return;
		case "PROPFIND":
		case "PROPPATCH":
			if (!exists(path)) {
				send(x, 404, "text/plain", "Not found");
				return;
			}
			StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:multistatus xmlns:D=\"DAV:\">");
			if (method.equals("PROPPATCH")) out.append(patch(path, parse(body).getDocumentElement()));
			else {
				Element request = body.length > 0 ? parse(body).getDocumentElement() : null;
				out.append(describe(path, request));
				if (folders.contains(path) && !"0".equals(x.getRequestHeaders().getFirst("Depth")))
					for (String child : children(path)) out.append(describe(child, request));
			}
			send(x, 207, "text/xml; charset=\"utf-8\"", out.append("</D:multistatus>").toString());
			return;
		default:
			send(x, 405, "text/plain", "Method not allowed");
		}
	}

	private void remove(String path) {
		files.keySet().removeIf(f -> f.equals(path) || f.startsWith(path + "/"));
		folders.removeIf(f -> f.equals(path) || f.startsWith(path + "/"));
		properties.remove(path);
		locks.remove(path);
	}

	private Set<String> children(String folder) {
		Set<String> out = new java.util.TreeSet<>();
		String prefix = folder.equals("/") ? "/" : folder + "/";
		for (String f : files.keySet()) if (f.startsWith(prefix) && f.indexOf('/', prefix.length()) < 0) out.add(f);
		for (String f : folders) if (f.startsWith(prefix) && f.length() > prefix.length() && f.indexOf('/', prefix.length()) < 0) out.add(f);
		return out;
	}

	/** One response of a multistatus: the properties asked for (all, names only, or the listed ones). */
	private String describe(String path, Element request) {
		boolean collection = folders.contains(path);
		Map<String, String> live = new TreeMap<>();
		live.put("DAV: displayname", escape(path.substring(path.lastIndexOf('/') + 1)));
		live.put("DAV: resourcetype", collection ? "<D:collection/>" : "");
		live.put("DAV: getcontentlength", collection ? "0" : "" + files.get(path).length);
		live.put("DAV: getcontenttype", collection ? "httpd/unix-directory" : "application/octet-stream");
		live.put("DAV: getetag", "\"" + (collection ? 0 : java.util.Arrays.hashCode(files.get(path))) + "\"");
		live.put("DAV: getlastmodified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(java.time.Instant.ofEpochMilli(written.get(path)).atZone(java.time.ZoneOffset.UTC)));
		live.putAll(properties.getOrDefault(path, new HashMap<>()));
		StringBuilder found = new StringBuilder(), missing = new StringBuilder();
		Element prop = null;
		boolean names = false;
		if (request != null)
			for (Element e : elements(request, null)) {
				names |= e.getLocalName().equals("propname");
				if (e.getLocalName().equals("prop")) prop = e;
			}
		if (prop == null)
			for (Map.Entry<String, String> p : live.entrySet()) found.append(element(p.getKey(), names ? "" : p.getValue()));
		else
			for (Element e : elements(prop, null)) {
				String key = e.getNamespaceURI() + " " + e.getLocalName();
				if (live.containsKey(key)) found.append(element(key, live.get(key)));
				else missing.append(element(key, ""));
			}
		return "<D:response><D:href>" + escape(path) + "</D:href>" + propstat(found, "200 OK") + propstat(missing, "404 Not Found") + "</D:response>";
	}

	private static String propstat(StringBuilder props, String status) {
		return props.length() == 0 ? "" : "<D:propstat><D:prop>" + props + "</D:prop><D:status>HTTP/1.1 " + status + "</D:status></D:propstat>";
	}

	private static String element(String key, String value) {
		String ns = key.substring(0, key.lastIndexOf(' ')), name = key.substring(key.lastIndexOf(' ') + 1);
		String open = ns.equals("DAV:") ? "D:" + name : "P:" + name + " xmlns:P=\"" + escape(ns) + "\"";
		String close = ns.equals("DAV:") ? "D:" + name : "P:" + name;
		return value.isEmpty() ? "<" + open + "/>" : "<" + open + ">" + value + "</" + close + ">";
	}

	private String patch(String path, Element update) {
		Map<String, String> props = properties.computeIfAbsent(path, p -> new HashMap<>());
		StringBuilder done = new StringBuilder();
		for (Element op : elements(update, null))
			for (Element prop : elements(op, "prop"))
				for (Element e : elements(prop, null)) {
					String key = e.getNamespaceURI() + " " + e.getLocalName();
					if (op.getLocalName().equals("set")) props.put(key, escape(e.getTextContent()));
					else props.remove(key);
					done.append(element(key, ""));
				}
		return "<D:response><D:href>" + escape(path) + "</D:href>" + propstat(done, "200 OK") + "</D:response>";
	}

	private void lock(HttpExchange x, String path, byte[] body) throws Exception {
		String given = x.getRequestHeaders().getFirst("If");
		String token = locks.get(path);
		String owner = "", scope = "exclusive", type = "write";
		if (token != null && (given == null || !given.contains("<" + token + ">"))) {
			send(x, 423, "text/plain", "Locked");
			return;
		}
		if (token == null) {
			if (!exists(path)) files.put(path, new byte[0]);
			token = "opaquelocktoken:" + UUID.randomUUID();
			locks.put(path, token);
			Element info = body.length > 0 ? parse(body).getDocumentElement() : null;
			Node href = info != null ? info.getElementsByTagNameNS("DAV:", "href").item(0) : null;
			owner = href != null ? href.getTextContent() : "";
			if (info != null)
				for (Element e : elements(info, null))
					for (Element asked : elements(e, null))
						if (e.getLocalName().equals("lockscope")) scope = asked.getLocalName();
						else if (e.getLocalName().equals("locktype")) type = asked.getLocalName();
		}
		String timeout = x.getRequestHeaders().getFirst("Timeout");
		x.getResponseHeaders().add("Lock-Token", "<" + token + ">");
		send(x, 200, "text/xml; charset=\"utf-8\"", "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:prop xmlns:D=\"DAV:\"><D:lockdiscovery><D:activelock>"
				+ "<D:locktype><D:" + type + "/></D:locktype><D:lockscope><D:" + scope + "/></D:lockscope><D:depth>0</D:depth>"
				+ "<D:owner><D:href>" + escape(owner) + "</D:href></D:owner><D:timeout>" + (timeout == null ? "Infinite" : escape(timeout)) + "</D:timeout>"
				+ "<D:locktoken><D:href>" + token + "</D:href></D:locktoken></D:activelock></D:lockdiscovery></D:prop>");
	}

	public static void send(HttpExchange x, int status, String type, String text) throws IOException {
		send(x, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) x.getResponseBody().write(body);
	}
}
