package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetServerTest {
  final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();

  static int freePort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  String next() throws Exception {
    String e = events.poll(10, TimeUnit.SECONDS);
    assertNotNull(e, "event expected");
    return e;
  }

  static String read(InputStream in, int n) throws Exception {
    return new String(in.readNBytes(n), "ISO-8859-1");
  }

  class Listener implements ServerListener {
    ServerConnector server;

    public void connectionRequest(String address, int port, boolean[] accept) {}
    public void connected(String id, int code, String description) { events.add("connected " + code); }
    public void disconnected(String id, int code, String description) { events.add("gone " + id); }
    public void readyToSend(String id) {}
    public void log(int level, String message) {}

    public void dataIn(String id, byte[] data, boolean endOfLine) {
      String text = new String(data);
      if (text.equals("STARTTLS")) {
        server.sendText(id, "OK");
        server.startSsl(id);
      }
      events.add(id + " " + text);
    }
  }

  ServerConnector listen(Listener l, int port) throws Exception {
    ServerConnector server = new ServerConnector(l, null);
    l.server = server;
    server.setLocalPort(port);
    return server;
  }

  @Test
  void serverHandsEachClientsDataToTheListenerWithItsId() throws Exception {
    int port = freePort();
    ServerConnector server = listen(new Listener(), port);
    server.setListening(true);
    Socket a = new Socket("127.0.0.1", port);
    Socket b = new Socket("127.0.0.1", port);
    assertEquals("connected 0", next());
    assertEquals("connected 0", next());
    a.getOutputStream().write("one".getBytes());
    String idA = next().replace(" one", "");
    b.getOutputStream().write("two".getBytes());
    String idB = next().replace(" two", "");
    assertNotEquals(idA, idB);
    server.sendText(idA, "back");
    assertEquals("back", read(a.getInputStream(), 4));
    server.disconnect(idB);
    assertEquals(-1, b.getInputStream().read());
    assertEquals("gone " + idB, next());
    assertEquals(1, server.getConnectionCount());
    assertThrows(ProcessException.class, () -> server.sendText(idB, "x"));
    server.config("MaxConnections=1");
    assertEquals("1", server.config("MaxConnections"));
    try (Socket c = new Socket("127.0.0.1", port)) {
      assertEquals(-1, c.getInputStream().read());
    }
    server.shutdown();
    assertEquals("gone " + idA, next());
    a.close();
    b.close();
  }

  @Test
  void sslStartsOnAConnectionWithTheServersKey(@TempDir File dir) throws Exception {
    File store = new File(dir, "server.p12");
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "srv",
        "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
        "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
    assertEquals(0, p.waitFor());
    int port = freePort();
    ServerConnector server = listen(new Listener(), port);
    server.setSslCert(new SslCertificate("PKCS12", store.getPath(), "secret", "srv"));
    server.setSslStartMode(2);
    server.setListening(true);

    Socket plain = new Socket("127.0.0.1", port);
    assertEquals("connected 0", next());
    plain.getOutputStream().write("STARTTLS".getBytes());
    assertEquals("OK", read(plain.getInputStream(), 2));
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(null, new TrustManager[] {new X509TrustManager() {
      public void checkClientTrusted(X509Certificate[] c, String a) {}
      public void checkServerTrusted(X509Certificate[] c, String a) {}
      public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    }}, null);
    SSLSocket tls = (SSLSocket) ctx.getSocketFactory().createSocket(plain, "localhost", port, true);
    tls.startHandshake();
    assertTrue(((X509Certificate) tls.getSession().getPeerCertificates()[0]).getSubjectX500Principal().getName().contains("localhost"));
    String id = next().replace(" STARTTLS", "");
    tls.getOutputStream().write("secret".getBytes());
    assertEquals(id + " secret", next());
    server.sendText(id, "hello");
    assertEquals("hello", read(tls.getInputStream(), 5));
    tls.close();
    server.shutdown();
  }

  @Test
  void frameParserAnswersNegotiationAndPassesDataThrough() throws Exception {
    try (ServerSocket telnetd = new ServerSocket(0)) {
      FrameParser[] parser = new FrameParser[1];
      FrameListener l = new FrameListener() {
        public void onCommand(int c) { events.add("cmd " + c); }
        public void onFault(int c, String d) {}
        public void onRecord(String h, int c, String d) {}
        public void onMessage(int c, String m) {}
        public void onData(byte[] d) { events.add("data " + new String(d, java.nio.charset.StandardCharsets.ISO_8859_1)); }
        public void onDo(int o) { parser[0].sendWont(o); }
        public void onDont(int o) {}
        public void onWill(int o) { parser[0].sendDo(o); }
        public void onWont(int o) {}
        public void onWarning(int c, String m) {}
        public void onEnd() { events.add("end"); }
        public void onPayload(byte[] d) { events.add("sb " + d[0] + "," + d[1]); }
      };
      parser[0] = new FrameParser(l, null);
      parser[0].setRemotePort(telnetd.getLocalPort());
      parser[0].connect("127.0.0.1");
      Socket s = telnetd.accept();
      s.getOutputStream().write(new byte[] {'h', 'i', -1, -3, 24, -1, -5, 1, 'x', -1, -1, 'y', -1, -15, -1, -6, 24, 1, -1, -16});
      InputStream in = s.getInputStream();
      assertEquals(read(new java.io.ByteArrayInputStream(new byte[] {-1, -4, 24, -1, -3, 1}), 6), read(in, 6));
      assertEquals("data hi", next());
      assertEquals("data x\u00ffy", next());
      assertEquals("cmd " + 0xF1, next());
      assertEquals("sb 24,1", next());
      parser[0].sendText("ls");
      parser[0].sendPacket(new byte[] {-1});
      parser[0].sendBlock(new byte[] {24, 0});
      assertEquals(read(new java.io.ByteArrayInputStream(new byte[] {'l', 's', -1, -1, -1, -6, 24, 0, -1, -16}), 10), read(in, 10));
      s.close();
      assertEquals("end", next());
    }
  }

  @Test
  void httpRequestHandlerHandsGetPathsToItsConfig() throws Exception {
    HttpConfig config = new HttpConfig() {
      public boolean useSsl() { return false; }
      public String getCertStoreType() { return null; }
      public String getCertStore() { return null; }
      public String getCertPassword() { return null; }
      public String getCertSubject() { return null; }
      public void processEvents() {}
      public void handleGet(String id, String path) { events.add("GET " + path); }
    };
    HttpRequestHandler handler = new HttpRequestHandler(config, null);
    int port = freePort();
    handler.handshake("127.0.0.1", port);
    handler.setEnabled(true);
    try (Socket c = new Socket("127.0.0.1", port)) {
      c.getOutputStream().write("GET /cb?code=42 HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes());
      assertEquals("GET /cb?code=42", next());
    }
    try (Socket c = new Socket("127.0.0.1", port)) {
      c.getOutputStream().write("GET /cb?code=7\r\n".getBytes());
      assertEquals("GET /cb?code=7", next());
    }
    handler.awaitIdle();
    assertFalse(handler.listening);
  }

  @Test
  void wrappedBlockSplitAcrossChunksStaysWhole() throws Exception {
    Vector<String> seen = new Vector<String>();
    FrameListener l = (FrameListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {FrameListener.class},
        (p, m, a) -> seen.add(m.getName() + (a != null && a[0] instanceof byte[] ? " " + new String((byte[]) a[0]) : "")));
    FrameParser parser = new FrameParser(l, null);
    parser.processInput(new byte[] {-1, -6, 'a', 'b'}, true);
    parser.processInput(new byte[] {'c', -1, -16}, true);
    assertEquals(List.of("onPayload abc"), seen);
  }
}
