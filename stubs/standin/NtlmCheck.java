// Stand-in: the NTLM sign-in of the stand-in SharePoint site, not SharePoint and not part of the driver.
package standin;

import com.sun.net.httpserver.HttpExchange;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.w3c.dom.Element;

/**
 * NTLM as SharePoint checks it ([MS-NLMP], NTLMv2 responses only): a negotiate message (type 1)
 * gets a challenge (type 2) kept for its connection, and an authenticate message (type 3) on that
 * connection signs in when its NTLMv2 response was made from the user's password.
 */
class NtlmCheck {
	private static final byte[] TARGET_INFO = { 2, 0, 14, 0, 'S', 0, 'T', 0, 'A', 0, 'N', 0, 'D', 0, 'I', 0, 'N', 0, 0, 0, 0, 0 };
	private final Map<String, byte[]> challenges = new ConcurrentHashMap<>();

	/** The WWW-Authenticate value of a 401: the challenge message for a negotiate message, else the bare offer. */
	String challenge(HttpExchange x, String auth) {
		ByteBuffer m = message(auth);
		if (m == null || m.getInt(8) != 1) return "NTLM";
		byte[] c = new byte[8];
		new SecureRandom().nextBytes(c);
		challenges.put(x.getRemoteAddress().toString(), c);
		ByteBuffer b = ByteBuffer.allocate(48 + TARGET_INFO.length).order(ByteOrder.LITTLE_ENDIAN).put("NTLMSSP\0".getBytes(StandardCharsets.US_ASCII)).putInt(2)
				.putInt(0).putInt(48).putInt(0x008A8205).put(c).putLong(0).putShort((short) TARGET_INFO.length).putShort((short) TARGET_INFO.length).putInt(48).put(TARGET_INFO);
		return "NTLM " + Base64.getEncoder().encodeToString(b.array());
	}

	/** True when an authenticate message answers its connection's challenge with the NTLMv2 response of a site user's password. */
	boolean signedIn(HttpExchange x, String auth, Element site) throws Exception {
		ByteBuffer m = message(auth);
		if (m == null || m.getInt(8) != 3) return false;
		byte[] c = challenges.remove(x.getRemoteAddress().toString()), nt = field(m, 20);
		String user = new String(field(m, 36), StandardCharsets.UTF_16LE);
		for (Element u : SharePointSite.elements(site, "user"))
			if (c != null && nt.length > 16 && u.getAttribute("login").equalsIgnoreCase(user)) {
				byte[] key = hmac(md4(u.getAttribute("password").getBytes(StandardCharsets.UTF_16LE)), (user.toUpperCase() + new String(field(m, 28), StandardCharsets.UTF_16LE)).getBytes(StandardCharsets.UTF_16LE));
				return Arrays.equals(Arrays.copyOf(nt, 16), hmac(key, ByteBuffer.allocate(nt.length - 8).put(c).put(nt, 16, nt.length - 16).array()));
			}
		return false;
	}

	private static ByteBuffer message(String auth) {
		if (auth == null || !auth.startsWith("NTLM ")) return null;
		ByteBuffer m = ByteBuffer.wrap(Base64.getDecoder().decode(auth.substring(5).trim())).order(ByteOrder.LITTLE_ENDIAN);
		return m.capacity() >= 12 && new String(m.array(), 0, 8, StandardCharsets.US_ASCII).equals("NTLMSSP\0") ? m : null;
	}

	private static byte[] field(ByteBuffer m, int at) {
		return Arrays.copyOfRange(m.array(), m.getInt(at + 4), m.getInt(at + 4) + (m.getShort(at) & 0xffff));
	}

	private static byte[] hmac(byte[] key, byte[] data) throws Exception {
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(key, "HmacMD5"));
		return mac.doFinal(data);
	}

	/** MD4 (RFC 1320), which the JDK does not offer: the NT hash is the MD4 of the UTF-16LE password. */
	static byte[] md4(byte[] data) {
		int size = ((data.length + 8) / 64 + 1) * 64;
		ByteBuffer m = ByteBuffer.wrap(Arrays.copyOf(data, size)).order(ByteOrder.LITTLE_ENDIAN);
		m.put(data.length, (byte) 0x80).putLong(size - 8, data.length * 8L);
		int[] h = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 }, shifts = { 3, 7, 11, 19, 3, 5, 9, 13, 3, 9, 11, 15 };
		for (int block = 0; block < size; block += 64) {
			int[] v = h.clone();
			for (int i = 0; i < 48; i++) {
				int r = i / 16, j = i % 16, b = v[1], c = v[2], d = v[3];
				int f = r == 0 ? (b & c) | (~b & d) : r == 1 ? (b & c) | (b & d) | (c & d) : b ^ c ^ d;
				int k = r == 0 ? j : r == 1 ? j % 4 * 4 + j / 4 : Integer.reverse(j) >>> 28;
				int t = Integer.rotateLeft(v[0] + f + m.getInt(block + 4 * k) + (r == 0 ? 0 : r == 1 ? 0x5A827999 : 0x6ED9EBA1), shifts[r * 4 + j % 4]);
				v = new int[] { d, t, b, c };
			}
			for (int i = 0; i < 4; i++) h[i] += v[i];
		}
		return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(h[0]).putInt(h[1]).putInt(h[2]).putInt(h[3]).array();
	}
}
