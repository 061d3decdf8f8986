package DortaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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
	}
}
