// Stand-in: part of the stand-in SharePoint site (stubs/), not of the driver.
package standin;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.w3c.dom.Element;

/**
 * The stand-in's SharePoint Online sign-in: a security token service at /extSTS.srf answering
 * a WS-Trust RequestSecurityToken (UsernameToken checked against the site's users) with a
 * token, and the sign-in page /_forms/default.aspx exchanging that token for the FedAuth and
 * rtFa cookies the site then accepts.
 */
public class SignInService {
	private final SharePointSite site;
	private final Map<String, String> tokens = new HashMap<>();

	private SignInService(SharePointSite site) {
		this.site = site;
	}

	public static void register(SharePointSite site, com.sun.net.httpserver.HttpServer server) {
		SignInService signIn = new SignInService(site);
		server.createContext("/extSTS.srf", signIn::token);
		server.createContext("/_forms/", signIn::cookies);
	}

	private synchronized void token(HttpExchange x) throws IOException {
		try {
			Element envelope = SharePointSite.parse(x.getRequestBody().readAllBytes()).getDocumentElement();
			String user = ListsService.param(envelope, "Username"), password = ListsService.param(envelope, "Password");
			boolean known = false;
			for (Element u : SharePointSite.elements(site.data().getDocumentElement(), "user"))
				known |= u.getAttribute("login").equalsIgnoreCase(user) && u.getAttribute("password").equals(password);
			String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?><S:Envelope xmlns:S=\"" + SharePointSite.SOAP12
					+ "\" xmlns:wst=\"http://schemas.xmlsoap.org/ws/2005/02/trust\" xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\""
					+ " xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\"><S:Body>";
			if (!known) {
				SharePointSite.send(x, 500, "application/soap+xml; charset=utf-8", head + "<S:Fault><S:Code><S:Value>S:Sender</S:Value><S:Subcode><S:Value>wst:FailedAuthentication</S:Value>"
						+ "</S:Subcode></S:Code><S:Reason><S:Text xml:lang=\"en-US\">Authentication Failure</S:Text></S:Reason></S:Fault></S:Body></S:Envelope>");
				return;
			}
			String token = "t=" + UUID.randomUUID() + "&amp;p=";
			tokens.put(token.replace("&amp;", "&"), user);
			Instant now = Instant.now();
			SharePointSite.send(x, 200, "application/soap+xml; charset=utf-8", head + "<wst:RequestSecurityTokenResponse><wst:TokenType>urn:passport:compact</wst:TokenType>"
					+ "<wst:Lifetime><wsu:Created>" + now + "</wsu:Created><wsu:Expires>" + now.plusSeconds(8 * 3600) + "</wsu:Expires></wst:Lifetime>"
					+ "<wst:RequestedSecurityToken><wsse:BinarySecurityToken Id=\"Compact0\">" + token + "</wsse:BinarySecurityToken></wst:RequestedSecurityToken>"
					+ "</wst:RequestSecurityTokenResponse></S:Body></S:Envelope>");
		} catch (Exception e) {
			SharePointSite.send(x, 400, "text/plain", String.valueOf(e));
		} finally {
			x.close();
		}
	}

	private synchronized void cookies(HttpExchange x) throws IOException {
		try {
			String token = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			if (!x.getRequestURI().getPath().equals("/_forms/default.aspx") || tokens.remove(token) == null) {
				SharePointSite.send(x, 403, "text/plain", "Sign-in refused");
				return;
			}
			for (String name : new String[] { "FedAuth", "rtFa" }) {
				String cookie = name + "=" + UUID.randomUUID().toString().replace("-", "");
				site.addCookie(cookie);
				x.getResponseHeaders().add("Set-Cookie", cookie + "; path=/; HttpOnly");
			}
			SharePointSite.send(x, 200, "text/html", "<html><body>Signed in.</body></html>");
		} finally {
			x.close();
		}
	}
}
