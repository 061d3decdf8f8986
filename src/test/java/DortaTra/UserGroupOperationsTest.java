package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import standin.SharePointSite;

/** The user, group and role operations run through the operation framework's context against the stand-in site. */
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

	/** Runs an operation signed in by the site's cookie (input user is the operations' filter); returns the rows it pushes. */
	static List<DataItem> run(Operation op, String... inputs) throws ServiceException {
		DataItem input = new RssItemWrapper(new RssItem(), true);
		for (int i = 0; i < inputs.length; i += 2) input.setAttribute(inputs[i], inputs[i + 1]);
		for (String[] c : new String[][] { { "siteurl", site.url() }, { "cookies", "FedAuth=standin-session" } })
			input.setAttribute(c[0], c[1]);
		List<DataItem> rows = new ArrayList<>();
		new ActionContext(input, null, rows::add).invoke(op, input);
		return rows;
	}

	static List<String> column(List<DataItem> rows, String name) {
		List<String> values = new ArrayList<>();
		for (DataItem row : rows) values.add(row.getAttribute("sps:" + name));
		return values;
	}

	/** The stand-in's element of a kind (user, group, role) by login or name, and the logins of its members. */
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
		List<DataItem> groups = run(new GroupLister());
				assertEquals(List.of("Site Owners", "Site Members"), column(groups, "name").subList(0, 2));
		assertEquals(List.of("User", "Group"), column(groups, "ownertype").subList(0, 2));
		assertEquals(find("group", "Site Owners").getAttribute("ID"), groups.get(1).getAttribute("sps:ownerlogin"));
		assertEquals(List.of("Site Members"), column(run(new GroupLister(), "user", "bob"), "name"));

		DataItem added = run(new AddGroupsProcedure(), "name#1", "Testers", "description#1", "QA", "ownerlogin#1", "bob", "ownertype#1", "User",
				"defaultlogin#1", "alice").get(0);
		assertEquals("Testers", added.getAttribute("sps:name"));
		assertEquals("bob", find("group", "Testers").getAttribute("owner"));
		assertEquals(List.of("alice"), members("group", "Testers"));

		run(new UpdateSharePointGroup(), "name", "Testers", "newname", "Checkers", "description", "Checks", "ownerlogin", "Site Owners", "ownertype", "Group");
		assertNull(find("group", "Testers"));
		assertEquals("Checks", find("group", "Checkers").getAttribute("description"));
		assertEquals("group", find("group", "Checkers").getAttribute("ownerType"));

		run(new DeleteGroupOperation(), "name", "Checkers");
		assertNull(find("group", "Checkers"));
		ServiceException e = assertThrows(ServiceException.class, () -> run(new DeleteGroupOperation(), "name", "Checkers"));
		assertTrue(e.getMessage().contains("Group cannot be found."), e.getMessage());
	}

	@Test
	void rolesAreListedAddedUpdatedAndRemoved() throws Exception {
		List<DataItem> roles = run(new ListRolesOperation());
		assertEquals(List.of("Full Control", "Read"), column(roles, "name").subList(0, 2));
		assertEquals("138612833", roles.get(1).getAttribute("sps:permissions"));
		assertEquals("Reader", roles.get(1).getAttribute("sps:roletype"));
		assertEquals(List.of("Read"), column(run(new ListRolesOperation(), "user", "bob"), "name"));

		DataItem added = run(new AddRoleOperation(), "name#1", "Editors", "description#1", "Edit items", "permissions#1", "1011028719").get(0);
		assertEquals("1011028719", added.getAttribute("sps:permissions"));
		assertEquals("1011028719", find("role", "Editors").getAttribute("permissions"));

		DataItem updated = run(new UpdateRoleOperation(), "name", "Editors", "newname", "Authors", "description", "Write", "permissions", "4").get(0);
		assertEquals("Authors", updated.getAttribute("sps:name"));
		assertEquals("4", find("role", "Authors").getAttribute("permissions"));

		run(new RoleDeleteAction(), "name", "Authors");
		assertNull(find("role", "Authors"));
	}

	@Test
	void usersAreAddedToGroupsAndRolesUpdatedAndRemoved() throws Exception {
		assertEquals(List.of("alice", "bob"), column(run(new ListUsersOperation()), "loginname").subList(0, 2));

		run(new AddUsersToGroupOperation(), "loginname#1", "carol", "name#1", "Carol Example", "email#1", "carol@example.test", "group", "Site Members");
		assertEquals(List.of("bob", "carol"), members("group", "Site Members"));
		assertEquals("Carol Example", find("user", "carol").getAttribute("name"));

		DataItem toRole = run(new AddGroupUsersOperation(), "loginname#1", "dave", "name#1", "Dave Example", "role", "Read").get(0);
		assertEquals("dave", toRole.getAttribute("sps:loginname"));
		assertEquals("Dave Example", find("user", "dave").getAttribute("name"));
		assertEquals(List.of("bob", "dave"), members("role", "Read"));

		run(new UpdateRoleCommand(), "loginname", "carol", "name", "Carol Renamed", "email", "c@example.test");
		assertEquals("Carol Renamed", find("user", "carol").getAttribute("name"));

		run(new DeleteUserFromGroupOperation(), "loginname", "carol", "group", "Site Members");
		assertEquals(List.of("bob"), members("group", "Site Members"));
		run(new DeleteUserFromRoleOperation(), "loginname", "dave", "role", "Read");
		assertEquals(List.of("bob"), members("role", "Read"));
		run(new DeleteUserOperation(), "loginname", "dave");
		assertNull(find("user", "dave"));
	}
}
