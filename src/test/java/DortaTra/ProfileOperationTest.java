package DortaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Proxy;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileOperationTest {
	@Test
	void getRunsTheProfileEventThenAnswersFromTheCache(@TempDir Path dir) throws Exception {
		Path event = Files.createDirectories(dir.resolve("events")).resolve("profile.rsb");
		Files.write(event, "<rsb:script><rsb:set attr='profile:theme' value='dark'/><rsb:push/></rsb:script>".getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve(ProfileAttributeReader.FILE_NAME), "lang=en\n".getBytes(StandardCharsets.UTF_8));
		DataItem connection = new RssItemWrapper(new RssItem(), true);
		connection.setAttribute("location", dir.toString());
		Vector<DataItem> rows = new Vector<DataItem>();
		ScriptContext ctx = new ScriptContext(new RssItemWrapper(new RssItem(), true), connection, rows::add, null, new SharePointConnector());

		ctx.invoke(new ProfileOperation(), ctx.newItem());
		assertEquals("dark", rows.get(0).getAttribute("profile:theme"));
		assertEquals("en", rows.get(0).getAttribute("profile:lang"));

		// without the event script, a second get still has the profile: it comes from the cache
		Files.delete(event);
		ctx.invoke(new ProfileOperation(), ctx.newItem());
		assertEquals("dark", rows.get(1).getAttribute("profile:theme"));
		assertEquals("dark", new ProfileOperation().getProfileValue("theme"));

		// a secure session's profile is cached for its user, whichever session asks
		Files.write(event, "<rsb:script><rsb:set attr='profile:theme' value='light'/><rsb:push/></rsb:script>".getBytes(StandardCharsets.UTF_8));
		try {
			Sessions.session.set(session("s1", "alice", event.getParent()));
			ctx.invoke(new ProfileOperation(), ctx.newItem());
			Files.delete(event);
			Sessions.session.set(session("s2", "alice", event.getParent()));
			ctx.invoke(new ProfileOperation(), ctx.newItem());
			assertEquals("light", rows.get(3).getAttribute("profile:theme"));
		} finally {
			Sessions.session.remove();
		}
	}

	/** A secure web session of a user, its events folder that of the profile event. */
	static SessionInfo session(String id, String user, Path events) {
		Object auth = Proxy.newProxyInstance(AuthContext.class.getClassLoader(), new Class[] { AuthContext.class }, (p, m, a) -> user);
		return (SessionInfo) Proxy.newProxyInstance(SessionInfo.class.getClassLoader(), new Class[] { SessionInfo.class }, (p, m, a) -> switch (m.getName()) {
			case "isSecure" -> true;
			case "getSessionId" -> id;
			case "getOption" -> events.toString();
			default -> auth;
		});
	}
}
