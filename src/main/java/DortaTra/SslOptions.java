package DortaTra;

import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.Vector;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS settings of a server or a connection; starts TLS on a socket with them (JSSE).
 */
class SslOptions {
  SslCertificate cert = new SslCertificate("PKCS12", "", "", "*");
  String provider = "";
  int cipherStrength = 0;
  int enabledProtocols = 0;
  String enabledCipherSuites = "*";
  int securityFlags = 0;
  int authMode = 0;
  String acceptServerCert = "";
  int startMode = 3;
  boolean clientMode = false;
  private SslSocketFactoryCache factories = new SslSocketFactoryCache();

  // "*" as the accepted certificate accepts any peer.
  boolean trustAll() {
    return "*".equals(acceptServerCert);
  }

  SSLContext createContext() throws Exception {
    SSLContext ctx = provider.length() == 0 ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", provider);
    TrustManager[] trust = null;
    if (trustAll()) {
      trust = new TrustManager[] { new X509TrustManager() {
        // any peer is accepted
        public void checkClientTrusted(X509Certificate[] chain, String authType) {}
        public void checkServerTrusted(X509Certificate[] chain, String authType) {}
        public X509Certificate[] getAcceptedIssuers() {
          return new X509Certificate[0];
        }
      } };
    }
    ctx.init(clientMode ? null : cert.loadKeys(), trust, null);
    return ctx;
  }

  // Starts TLS over a connected socket and completes the handshake.
  SSLSocket start(Socket socket) throws Exception {
    if (!factories.matches(trustAll(), this)) {
      factories.store(createContext().getSocketFactory(), trustAll(), this);
    }
    SSLSocket s = (SSLSocket) factories.getSocketFactory().createSocket(socket,
        socket.getInetAddress().getHostAddress(), socket.getPort(), true);
    s.setUseClientMode(clientMode);
    if (!clientMode) {
      s.setWantClientAuth(authMode == 1);
      s.setNeedClientAuth(authMode == 2);
    }
    if (enabledProtocols != 0) {
      Vector v = new Vector();
      String[] names = { "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" };
      for (int i = 0; i < names.length; i++) {
        if ((enabledProtocols & (0xC0 << (2 * i))) != 0) v.add(names[i]);
      }
      s.setEnabledProtocols((String[]) v.toArray(new String[0]));
    }
    if (enabledCipherSuites.length() > 0 && !enabledCipherSuites.equals("*")) {
      s.setEnabledCipherSuites(enabledCipherSuites.replace(" ", "").split(","));
    }
    s.startHandshake();
    return s;
  }
}
