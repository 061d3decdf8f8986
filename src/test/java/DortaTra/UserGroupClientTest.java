package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.SharePointSite;

class UserGroupClientTest {
	static class Events implements SiteEvents {
		List<String> seen = new ArrayList<>();
		public void addGroup(String description, String id, String name, String ownerLogin, String defaultLogin) { seen.add("G " + name + "/" + ownerLogin); }
		public void addRole(String name, boolean hidden, String description, String id, long permissions, String roleType) { seen.add("R " + name + "/" + permissions + "/" + roleType); }
		public void addUser(String login, String name, boolean admin, boolean domain, String email, String notes, String id, String sid) { seen.add("U " + login + "/" + name + "/" + email); }
	}

	@Test
	void roundTrip() throws Exception {
		SharePointSite site = SharePointSite.start(0, "stubs/site.xml");
		try {
			Events e = new Events();
			HttpClientSession c = new HttpClientSession(e);
			c.setSiteURL(site.url());
			c.setAuthScheme(0);
			c.setUser("alice");
			c.setPassword("alice-pw");
			c.getGroupCollection();
			c.getRoleCollection();
			c.getUserCollection();
			c.reset();
			c.setName(0, "Testers");
			c.setOwnerLogin(0, "bob");
			c.setDescription(0, "QA");
			c.commit();
			c.reset();
			c.setLoginName(0, "carol");
			c.setName(0, "Carol");
			c.addUsersToGroup("Testers");
			c.getGroupsFromUser("carol");
			c.getRolesFromUser("bob");
			System.out.println(e.seen);
			System.out.println(c.config("SOAPRequest"));
			ClientException x = assertThrows(ClientException.class, () -> c.deleteGroup("Nobody"));
			System.out.println(x.getCode() + " " + x.getMessage());
		} finally {
			site.stop();
		}
	}
}
