package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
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

	static ListsClientTest.Events connect(String password) throws Exception {
		ListsClientTest.Events e = new ListsClientTest.Events();
		DataItem input = ListsOperationsTest.item("siteurl", site.url(), "user", "STANDIN\\alice", "password", password, "authscheme", "NTLM");
		SharePointProps.applyConnectionSettings(new ActionContext(input, null, null), e.client);
		return e;
	}

	@Test
	void listsClientSignsInWithNtlmAndWrongPasswordIsRefused() throws Exception {
		ListsClientTest.Events e = connect("alice-pw");
		e.client.listLists();
		assertTrue(e.seen.get(0).startsWith("Tasks/"));
		assertTrue(e.client.config("SentHeaders").contains("Authorization: NTLM TlRMTVNTUAADAAAA"));

		ListsClientTest.Events wrong = connect("wrong");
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
