package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import standin.SharePointSite;

/**
 * USERS.RSD, GROUPS.RSD and ROLES.RSD run by the interpreter against the stand-in site, through the op registry.
 */
class UserGroupOperationsTest {
	static SharePointSite site;

	@BeforeAll
	static void start() throws Exception {
		site = SharePointSite.start(0, "stubs/site.xml");
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	static DataItem item(String... pairs) throws ServiceException {
		DataItem item = new RssItemWrapper(new RssItem(), true);
		for (int i = 0; i < pairs.length; i += 2) item.setAttribute(pairs[i], pairs[i + 1]);
		return item;
	}

	/** Runs a method of a script on a connection signed in as alice (input user is the scripts' filter), with _update or _where items; returns its rows. */
	static List<DataItem> run(String script, String method, DataItem input, String extra, DataItem with) throws ServiceException {
		List<DataItem> rows = new ArrayList<>();
		DataItem connection = item("siteurl", site.url(), "user", "alice", "password", "alice-pw", "authscheme", "BASIC");
		ScriptContext ctx = new ScriptContext(input, connection, rows::add, method, new SharePointConnector());
		if (extra != null) ctx.setFormatter(extra, with);
		ctx.run(ScriptCatalog.getDefault().getScript(script));
		return rows;
	}

	static List<DataItem> run(String script, String method, String... inputs) throws ServiceException {
		return run(script, method, item(inputs), null, null);
	}

	static List<String> column(List<DataItem> rows, String name) {
		List<String> values = new ArrayList<>();
		for (DataItem row : rows) values.add(row.getAttribute(name));
		return values;
	}

	/** The stand-in's user (by login), group or role (by name), and the logins of a group's or role's members. */
	static Element find(String kind, String name) {
		for (Element e : SharePointSite.elements(site.data().getDocumentElement(), kind))
			if (e.getAttribute(kind.equals("user") ? "login" : "name").equals(name)) return e;
		return null;
	}

	static List<String> members(String kind, String name) {
		List<String> logins = new ArrayList<>();
		for (Element m : SharePointSite.elements(find(kind, name), "member")) logins.add(m.getAttribute("login"));
		return logins;
	}

	@Test
	void groupsAreListedAddedUpdatedAndRemoved() throws Exception {
		List<DataItem> groups = run("GROUPS.RSD", "GET");
		assertEquals(List.of("Site Owners", "Site Members"), column(groups, "name").subList(0, 2));
		assertEquals(List.of("User", "Group"), column(groups, "ownertype").subList(0, 2));
		assertEquals(find("group", "Site Owners").getAttribute("ID"), groups.get(1).getAttribute("ownerlogin"));
		assertEquals(List.of("Site Members"), column(run("GROUPS.RSD", "GET", "user", "bob"), "name"));

		DataItem added = run("GROUPS.RSD", "POST", "name#1", "Testers", "description#1", "QA", "ownerlogin#1", "bob", "ownertype#1", "User",
				"defaultlogin#1", "alice").get(0);
		assertEquals("Testers", added.getAttribute("name"));
		assertEquals("bob", find("group", "Testers").getAttribute("owner"));
		assertEquals(List.of("alice"), members("group", "Testers"));

		run("GROUPS.RSD", "MERGE", "name", "Testers", "description", "Checks", "ownerlogin", "Site Owners", "ownertype", "Group");
		assertEquals("Checks", find("group", "Testers").getAttribute("description"));
		assertEquals("group", find("group", "Testers").getAttribute("ownerType"));

		run("GROUPS.RSD", "DELETE", "name", "Testers");
		assertNull(find("group", "Testers"));
		Exception e = assertThrows(Exception.class, () -> run("GROUPS.RSD", "DELETE", "name", "Testers"));
		assertTrue(e.getMessage().contains("Group cannot be found."), e.getMessage());
	}

	@Test
	void rolesAreListedAddedRenamedAndRemoved() throws Exception {
		List<DataItem> roles = run("ROLES.RSD", "GET");
		assertEquals(List.of("Full Control", "Read"), column(roles, "name").subList(0, 2));
		assertEquals("138612833", roles.get(1).getAttribute("permissions"));
		assertEquals("Reader", roles.get(1).getAttribute("roletype"));
		assertEquals(List.of("Read"), column(run("ROLES.RSD", "GET", "user", "bob"), "name"));

		DataItem added = run("ROLES.RSD", "POST", "name#1", "Editors", "description#1", "Edit items", "permissions#1", "1011028719").get(0);
		assertEquals("1011028719", added.getAttribute("permissions"));
		assertEquals("1011028719", find("role", "Editors").getAttribute("permissions"));

		run("ROLES.RSD", "MERGE", item("name", "Editors", "description", "Write", "permissions", "4"), "_update", item("name#1", "Authors"));
		assertNull(find("role", "Editors"));
		assertEquals("4", find("role", "Authors").getAttribute("permissions"));

		run("ROLES.RSD", "DELETE", "name", "Authors");
		assertNull(find("role", "Authors"));
	}

	@Test
	void usersAreAddedToGroupsAndRolesUpdatedAndRemoved() throws Exception {
		assertEquals(List.of("alice", "bob"), column(run("USERS.RSD", "GET"), "loginname").subList(0, 2));

		run("USERS.RSD", "POST", "loginname#1", "carol", "name#1", "Carol Example", "email#1", "carol@example.test", "group", "Site Members");
		assertEquals(List.of("bob", "carol"), members("group", "Site Members"));
		assertEquals("Carol Example", find("user", "carol").getAttribute("name"));
		DataItem toRole = run("USERS.RSD", "POST", "loginname#1", "dave", "name#1", "Dave Example", "role", "Read").get(0);
		assertEquals("dave", toRole.getAttribute("loginname"));
		assertEquals("Dave Example", find("user", "dave").getAttribute("name"));
		assertEquals(List.of("bob", "dave"), members("role", "Read"));
		assertThrows(Exception.class, () -> run("USERS.RSD", "POST", "loginname#1", "erin"));

		run("USERS.RSD", "MERGE", "loginname", "carol", "name", "Carol Renamed", "email", "c@example.test");
		assertEquals("Carol Renamed", find("user", "carol").getAttribute("name"));

		run("USERS.RSD", "DELETE", item(), "_where", item("loginname", "carol", "group", "Site Members"));
		assertEquals(List.of("bob"), members("group", "Site Members"));
		run("USERS.RSD", "DELETE", item(), "_where", item("loginname", "dave", "role", "Read"));
		assertEquals(List.of("bob"), members("role", "Read"));
		run("USERS.RSD", "DELETE", item(), "_where", item("loginname", "dave"));
		assertNull(find("user", "dave"));
	}
}
