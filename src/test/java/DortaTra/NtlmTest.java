package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.SharePointSite;

/** NTLM sign-in of the SharePoint clients (AuthScheme NTLM as SharePointProps sets it) against the stand-in. */
class NtlmTest {
	static SharePointSite site;

	@BeforeAll
	static void start() throws Exception {
		site = SharePointSite.start(0, "stubs/site.xml");
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	/** Records the titles of the lists the client reports. */
	static class Events implements ProviderCallback {
		List<String> seen = new ArrayList<>();
		ProviderConfigClient client = new ProviderConfigClient(this);

		public void collectList(String id, int template, int flags, String title, String d, String c, String m, int count, String web) {
			seen.add(title);
		}

		public void addColumn(String type, String name, String displayName, boolean required, String description) {
		}
	}

	static Events connect(String password) throws Exception {
		Events e = new Events();
		DataItem input = ListsOperationsTest.item("siteurl", site.url(), "user", "STANDIN\\alice", "password", password, "authscheme", "NTLM");
		SharePointProps.applyConnectionSettings(new ActionContext(input, null, null), e.client);
		return e;
	}

	@Test
	void listsClientSignsInWithNtlmAndWrongPasswordIsRefused() throws Exception {
		Events e = connect("alice-pw");
		e.client.listLists();
		assertEquals("Tasks", e.seen.get(0));
		assertTrue(e.client.config("SentHeaders").contains("Authorization: NTLM TlRMTVNTUAADAAAA"));

		Events wrong = connect("wrong");
		ClientException refused = assertThrows(ClientException.class, wrong.client::listLists);
		assertTrue(refused.getMessage().contains(" 401"));
		assertTrue(wrong.seen.isEmpty());
	}

	@Test
	void md4MatchesRfc1320AndNtHashMatchesMsNlmp() {
		assertEquals("31d6cfe0d16ae931b73c59d7e0c089c0", md4(""));
		assertEquals("a448017aaf21d8525fc10ae87aa6729d", md4("abc"));
		assertEquals("e33b4ddc9c38f2199c3e7b164fcc0536", md4("1234567890".repeat(8)));
		// [MS-NLMP] 4.2.2.1.2: NTOWFv1 of "Password"
		assertEquals("a4f49c406510bdcab6824ee7c30fd852", HexFormat.of().formatHex(NtlmMessages.md4("Password".getBytes(StandardCharsets.UTF_16LE))));
	}

	static String md4(String text) {
		return HexFormat.of().formatHex(NtlmMessages.md4(text.getBytes(StandardCharsets.US_ASCII)));
	}
}
