package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class HeadersAndMimeTest {

	@Test
	void cookieKeepsAttributesAndBareFlags() {
		Cookie c = Cookie.parse("SID=31d4d96e; Path=/docs; Domain=example.test; Secure; HttpOnly");
		assertEquals("SID", c.getName());
		assertEquals("31d4d96e", c.getValue());
		assertEquals("/docs", c.getPath());
		assertEquals("example.test", c.getDomain());
		assertTrue(c.isSecure());
	}

	@Test
	void headerParamsDecodeRfc2231AndSplitOnTheSeparator() {
		// RFC 2231 section 4 and 3 examples
		Vector v = HeaderParam.parse("attachment; title*=us-ascii'en-us'This%20is%20%2A%2A%2Afun%2A%2A%2A");
		assertEquals("This is ***fun***", HeaderParam.findValue(v, "title"));
		v = HeaderParam.parse("x; title*0*=us-ascii'en'This%20is%20even%20more%20; title*1*=%2A%2A%2Afun%2A%2A%2A%20; title*2=\"isn't it!\"");
		assertEquals("This is even more ***fun*** isn't it!", HeaderParam.findValue(v, "title"));
		v = HeaderParam.parse("a=1, b=\"x,y\"", ',');
		assertEquals("1", HeaderParam.findValue(v, "a"));
		assertEquals("x,y", HeaderParam.findValue(v, "b"));
	}

	@Test
	void headerListParsesFoldedHeaders() {
		Vector v = new Vector();
		HeaderList.parseInto(v, "Subject: Hello\r\n  world\r\nX-Count: 3\r\n");
		assertEquals(2, v.size());
		assertEquals("3", HeaderList.findHeader(v, "x-count").value);
		assertEquals("Hello  world", HeaderList.unfold(HeaderList.findHeader(v, "subject").value));
		Vector again = new Vector();
		HeaderList.parseInto(again, HeaderList.formatHeaders(v));
		assertEquals("Hello\r\n  world", HeaderList.findHeader(again, "Subject").value);
	}

	@Test
	void xmlDocumentSelectsNodesAndReadsJson() {
		XmlDocument xml = new XmlDocument(null, "<C><S><T a9=\"1\"><LS><TL a32=\"Red\">r</TL></LS></T><T a9=\"2\"/></S></C>");
		Vector rows = xml.selectNodes("/C/S/T");
		assertEquals(2, rows.size());
		assertEquals("Red", ((java.util.Hashtable) rows.get(0)).get("ls_tl_a32"));
		assertEquals("r", ((java.util.Hashtable) rows.get(0)).get("ls_tl"));
		assertEquals("2", ((java.util.Hashtable) rows.get(1)).get("a9"));

		XmlDocument json = new XmlDocument(null, new Object());
		json.setJsonMode(true);
		json.parse("{\"a\": {\"b\": [10, \"x,y\"], \"c\": {}}}", false);
		assertEquals("\"x,y\"", json.selectNode("/json/a/b/[1]").getText());
		json.setPath("/json/a");
		assertEquals("{\"b\":[10,\"x,y\"],\"c\":{}}", json.getXSubTree());
	}

	@Test
	void xmlStreamWriterWritesNamespacesAndEscapes() {
		XmlStreamWriter w = new XmlStreamWriter(null, new Object());
		w.setIndent("");
		w.writeDeclaration("1.0", true, false);
		w.writeStartElement("a:root", "urn:a");
		w.writeAttribute("k", "", "1 < 2");
		w.writeElement("a:x", "urn:a", "t & u");
		w.writeEndElement();
		XmlDocument back = new XmlDocument(null, new String(w.getBytes(), StandardCharsets.UTF_8));
		assertEquals("t & u", back.getValue("/root/x"));
		assertEquals("k=\"1 < 2\" xmlns:a=\"urn:a\"", back.getAttributeText());
	}

	@Test
	void mimeEncoderRoundTripsEachEncoding() {
		byte[] text = "Grüße <a&b> = 1 + 2\r\nzweite Zeile, lang genug um umzubrechen ......................... ende".getBytes(StandardCharsets.UTF_8);
		byte[] japanese = "日本語 text".getBytes(StandardCharsets.UTF_8);
		int[] modes = { MimeEncoder.UUENCODE, MimeEncoder.BASE_64, MimeEncoder.QP, MimeEncoder.URL, MimeEncoder.JIS, MimeEncoder.YENCODE,
				MimeEncoder.HEX, MimeEncoder.HTML, MimeEncoder.UTF8, MimeEncoder.UTF7, MimeEncoder.BASE_32, MimeEncoder.BASE_64URL };
		for (int mode : modes) {
			byte[] data = mode == MimeEncoder.JIS ? japanese : text;
			MimeEncoder encoder = new MimeEncoder();
			encoder.setEncodeMode(mode);
			encoder.setInput(data);
			MimeEncoder decoder = new MimeEncoder();
			decoder.setEncodeMode(mode);
			decoder.setOutput(encoder.getOutput());
			assertArrayEquals(data, decoder.getInput(), encoder.getEncodeModeName());
			if (mode == MimeEncoder.UUENCODE) assertEquals("0755", decoder.getMode());
		}
	}

	@Test
	void mimeEncoderMatchesPublishedVectors() {
		MimeEncoder e = new MimeEncoder();
		e.setEncodeMode(MimeEncoder.UTF7); // RFC 2152
		assertEquals("Hi Mom -+Jjo--!", e.encodeText("Hi Mom -\u263A-!"));
		e.setEncodeMode(MimeEncoder.BASE_32); // RFC 4648
		assertEquals("MZXW6YTBOI======", e.encodeText("foobar"));
		e.setEncodeMode(MimeEncoder.QP);
		assertEquals("a=3Db =C3=BC", e.encodeText("a=b ü"));
		e.setStrict(true);
		e.setEncodeMode(MimeEncoder.BASE_64);
		assertThrows(WrappedRuntimeException.class, () -> e.setOutputText("ab$c"));
	}

	@Test
	void bufferedPartStreamsItsContentAndDoctypeNeedsNoDtd() throws Exception {
		assertEquals("abc", new String(new MultipartFormPart("f", "abc".getBytes()).getContentStream().readAllBytes()));
		assertEquals("r", new XmlDocument(null, "<!DOCTYPE C SYSTEM \"c.dtd\"><C><T>r</T></C>").getValue("/C/T"));
	}
}
