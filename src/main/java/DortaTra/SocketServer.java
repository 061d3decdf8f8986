package DortaTra;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on a TCP port and hands each accepted socket to accept(); keeps the settings the
 * connections are made with.
 */
public abstract class SocketServer {
  public static final byte[] DEFAULT_BYTES = new byte[0];
  protected Object lock = new Object();
  protected boolean reuseAddress = false;
  protected boolean tcpNoDelay = false;
  protected boolean handlesRequests = false;
  protected boolean listening = false;
  protected boolean sslLoaded = false;
  protected CharsetEncoding encoder = new CharsetEncoding("UTF-8");
  protected SslOptions ssl;
  private ServerSocket serverSocket = null;
  private String localHost = null;
  private int localPort = 0;
  private int inBufferSize = 0;
  private int outBufferSize = 0;
  private int linger = -1;
  private boolean exchangeMode = false;
  private boolean acceptData = true;

  public SocketServer(Object listenerOrHandler, Object sslUtil) {
    ssl = (sslUtil instanceof SslOptions) ? (SslOptions) sslUtil : new SslOptions();
  }

  protected abstract boolean accept(Socket socket);

  public abstract void setZBytes(byte[] bytes);

  public abstract void shutdown();

  // Small writes may be coalesced (Nagle) unless TcpNoDelay is set.
  protected boolean isBufferingAllowed() {
    return !tcpNoDelay;
  }

  public void setLocalPort(int port) {
    localPort = port;
  }

  public void setLocalHost(String host) {
    localHost = host;
  }

  public void setInBufferSize(int size) {
    inBufferSize = size;
  }

  public void setOutBufferSize(int size) {
    outBufferSize = size;
  }

  public void setReuseAddress(boolean flag) {
    reuseAddress = flag;
  }

  // New connections are closed at once while data is not accepted.
  public void setAcceptData(boolean flag) {
    acceptData = flag;
  }

  // In exchange mode the connections end when listening ends.
  public void setExchangeMode(boolean flag) {
    exchangeMode = flag;
  }

  // Line mode splits the incoming data at CRLF.
  public void setLineMode(boolean flag) {
    setZBytes(flag ? "\r\n".getBytes() : DEFAULT_BYTES);
  }

  public void setListening(boolean flag) throws ProcessException {
    synchronized (lock) {
      if (flag == listening) {
        return;
      }
      if (!flag) {
        listening = false;
        try {
          serverSocket.close();
        } catch (IOException e) {
          // closed already
        }
        serverSocket = null;
      } else {
        try {
          serverSocket = new ServerSocket();
          serverSocket.setReuseAddress(reuseAddress);
          if (inBufferSize > 0) serverSocket.setReceiveBufferSize(inBufferSize);
          InetAddress address = (localHost == null || localHost.length() == 0) ? null : InetAddress.getByName(localHost);
          serverSocket.bind(new InetSocketAddress(address, localPort));
        } catch (IOException e) {
          throw new ProcessException(e, 104, "Cannot listen on port " + localPort + ": " + e.getMessage());
        }
        listening = true;
        Thread t = new Thread(this::acceptLoop, "listener " + serverSocket.getLocalPort());
        t.setDaemon(true);
        t.start();
      }
    }
    if (!flag && exchangeMode) {
      shutdown();
    }
  }

  private void acceptLoop() {
    ServerSocket server = serverSocket;
    while (listening && server == serverSocket) {
      try {
        Socket s = server.accept();
        if (!acceptData) {
          s.close();
          continue;
        }
        s.setTcpNoDelay(!isBufferingAllowed());
        if (outBufferSize > 0) s.setSendBufferSize(outBufferSize);
        if (!accept(s)) {
          s.close();
        }
      } catch (Exception e) {
        // the socket is closed when listening stops
      }
    }
  }

  // Loads the certificate once, so that a bad store fails before listening.
  public void loadSslCert() throws ProcessException {
    try {
      ssl.cert.loadKeys();
      sslLoaded = true;
    } catch (Exception e) {
      throw new ProcessException(e, 271, "Cannot load the certificate: " + ProcessException.messageOf(e));
    }
  }

  public void setSslCert(SslCertificate cert) {
    ssl.cert = cert == null ? new SslCertificate("PKCS12", "", "", "*") : cert;
    sslLoaded = false;
  }

  // Restores the default TLS settings and local address.
  public void reset() {
    ssl = new SslOptions();
    sslLoaded = false;
    localHost = null;
    localPort = 0;
  }

  public void processEvents() {
    pause(10);
  }

  public void pause(int millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public String config(String setting) throws ProcessException {
    return config(new NameValuePair2(setting));
  }

  protected String config(NameValuePair2 config) throws ProcessException {
    if (config.matchesName("Linger")) {
      if (config.isBare()) return linger + "";
      linger = config.getIntValue();
    } else if (config.matchesName("TcpNoDelay")) {
      if (config.isBare()) return tcpNoDelay + "";
      tcpNoDelay = config.getBooleanValue();
    } else if (config.matchesName("ReuseAddress")) {
      if (config.isBare()) return reuseAddress + "";
      reuseAddress = config.getBooleanValue();
    } else if (config.matchesName("Charset")) {
      if (config.isBare()) return getCharset();
      encoder = new CharsetEncoding(config.getValue());
    } else if (config.matchesName("SSLStartMode")) {
      if (config.isBare()) return ssl.startMode + "";
      ssl.startMode = config.getIntValue();
    } else if (config.matchesName("SSLAuthMode")) {
      if (config.isBare()) return ssl.authMode + "";
      ssl.authMode = config.getIntValue();
    } else if (config.matchesName("SSLAcceptServerCert")) {
      if (config.isBare()) return ssl.acceptServerCert;
      ssl.acceptServerCert = config.getValue();
    } else {
      throw new ProcessException(201, "Unknown configuration setting \"" + config.getName() + "\".");
    }
    return "";
  }

  public int getLinger() { return linger; }
  public String getCharset() { return encoder.getName(); }
  public int getSslStartMode() { return ssl.startMode; }
  public void setSslStartMode(int mode) { ssl.startMode = mode; }
  public boolean getSslClientMode() { return ssl.clientMode; }
  public void setSslClientMode(boolean flag) { ssl.clientMode = flag; }
  public String getSslProvider() { return ssl.provider; }
  public void setSslProvider(String provider) { ssl.provider = provider; }
  public int getSslCipherStrength() { return ssl.cipherStrength; }
  public void setSslCipherStrength(int strength) { ssl.cipherStrength = strength; }
  public int getSslEnabledProtocols() { return ssl.enabledProtocols; }
  public void setSslEnabledProtocols(int protocols) { ssl.enabledProtocols = protocols; }
  public String getSslEnabledCipherSuites() { return ssl.enabledCipherSuites; }
  public void setSslEnabledCipherSuites(String suites) { ssl.enabledCipherSuites = suites; }
  public int getSslSecurityFlags() { return ssl.securityFlags; }
  public void setSslSecurityFlags(int flags) { ssl.securityFlags = flags; }
  public String getSslCertStore() { return ssl.cert.store; }
  public String getSslCertStoreType() { return ssl.cert.storeType; }
  public String getSslCertStorePassword() { return ssl.cert.password; }
  public String getSslCertSubject() { return ssl.cert.subject; }
  public byte[] getSslCertEncoded() { return ssl.cert.encoded; }
  public int getSslAuthMode() { return ssl.authMode; }
  public String getSslAcceptServerCert() { return ssl.acceptServerCert; }
}
