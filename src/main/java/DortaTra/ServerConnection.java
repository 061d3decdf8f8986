package DortaTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HexFormat;
import javax.net.ssl.SSLSocket;

/**
 * One accepted TCP connection: reads it on the calling thread and reports what arrives through
 * the on* hooks; sends text, bytes and streams; starts TLS.
 */
public abstract class ServerConnection {
  protected boolean startTlsEnabled = false;
  private Object label;
  private Socket socket;
  private InputStream input;
  private OutputStream output;
  private OutputStream attached = null;
  private Object lock;
  private SslOptions ssl = new SslOptions();
  private CharsetEncoding encoder = new CharsetEncoding("UTF-8");
  private byte[] eol = SocketServer.DEFAULT_BYTES;
  private int maxLineLength = 2048;
  private int linger = -1;
  private boolean blocking = true;
  private boolean ended = false;

  public ServerConnection(Object label, Socket socket, Object lock) {
    this.label = label;
    this.socket = socket;
    this.lock = (lock == null) ? this : lock;
    try {
      input = socket.getInputStream();
      output = socket.getOutputStream();
    } catch (IOException e) {
      ended = true;
    }
  }

  public abstract void onStatus(int code, String info);
  public abstract void onEnd();
  public abstract void onData(byte[] data, boolean endOfLine);
  public abstract void onWarning(int code, String warning);
  public abstract void onInfo(int code, String info);
  public abstract void onCertificate(byte[] encoded, String issuer, String fingerprint, String subject, boolean[] accepted);
  public abstract void onPrompt(String prompt);
  public abstract void setClosed(boolean closed);
  public abstract boolean isClosed();

  public Object getLock() {
    return lock;
  }

  public String getLabel() {
    return label != null ? label.toString() : NetworkUtils.remoteHost(socket) + ":" + NetworkUtils.remotePort(socket);
  }

  // Reports the connection, starts TLS at once unless it is started later or not at all,
  // then reads until the peer closes.
  public void start() {
    if (ended) {
      onStatus(100, "The connection is closed.");
      return;
    }
    if (ssl.startMode == 0 || ssl.startMode == 1) {
      try {
        startSsl();
      } catch (ProcessException e) {
        onStatus(e.getErrorCode(), e.getMessage());
        close(true, true);
        return;
      }
    }
    onStatus(0, "OK");
    readFrom(input);
  }

  void readFrom(InputStream in) {
    input = in;
    byte[] buf = new byte[16384];
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    try {
      int n;
      while (!ended && (n = input.read(buf)) > 0) {
        if (attached != null) {
          attached.write(buf, 0, n);
        } else if (eol.length == 0) {
          onData(ByteArrays.slice(buf, 0, n), false);
        } else {
          for (int i = 0; i < n; i++) {
            line.write(buf[i]);
            byte[] b = line.toByteArray();
            if (b.length >= eol.length && ByteBuilder.regionMatches(b, b.length - eol.length, eol, 0, eol.length)) {
              onData(ByteArrays.slice(b, 0, b.length - eol.length), true);
              line.reset();
            } else if (maxLineLength > 0 && b.length >= maxLineLength) {
              onData(b, false);
              line.reset();
            }
          }
        }
      }
      if (line.size() > 0) {
        onData(line.toByteArray(), false);
      }
    } catch (SocketTimeoutException e) {
      onWarning(301, "Timeout: the connection was idle too long.");
    } catch (IOException e) {
      if (!ended) onWarning(100, e.getMessage());
    }
    close(false, false);
  }

  public void sendText(String text) {
    sendBytes(encoder.encode(text));
  }

  public void sendBytes(byte[] data) {
    try {
      synchronized (this) {
        output.write(data);
        output.flush();
      }
    } catch (IOException e) {
      throw new ProcessException(e, 100, "Cannot send: " + e.getMessage());
    }
  }

  // Sends the stream on this thread when blocking, else on a thread of its own.
  public void sendStream(InputStream is) {
    Runnable copy = () -> {
      try {
        byte[] buf = new byte[16384];
        int n;
        while ((n = is.read(buf)) > 0) {
          sendBytes(ByteArrays.slice(buf, 0, n));
        }
      } catch (Exception e) {
        onWarning(100, ProcessException.messageOf(e));
      }
    };
    if (blocking) {
      copy.run();
    } else {
      new Thread(copy).start();
    }
  }

  // Incoming data goes to the stream instead of the data event.
  public void attachOutputStream(OutputStream os) {
    attached = os;
  }

  public void disconnect(boolean abort) {
    close(abort, false);
  }

  // Resets the connection (TCP RST).
  public void reset() {
    close(true, false);
  }

  public void close(boolean abort, boolean quiet) {
    synchronized (this) {
      if (ended) return;
      ended = true;
    }
    try {
      if (abort) socket.setSoLinger(true, 0);
      socket.close();
    } catch (IOException e) {
      // closed already
    }
    if (!quiet) onEnd();
  }

  public void startSsl() {
    try {
      SSLSocket s = ssl.start(socket);
      socket = s;
      input = s.getInputStream();
      output = s.getOutputStream();
      Certificate[] peer = ssl.authMode == 0 ? null : s.getSession().getPeerCertificates();
      if (peer != null && peer[0] instanceof X509Certificate) {
        X509Certificate c = (X509Certificate) peer[0];
        boolean[] accepted = { true };
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(c.getEncoded());
        onCertificate(c.getEncoded(), c.getIssuerX500Principal().getName(), HexFormat.of().formatHex(digest),
            c.getSubjectX500Principal().getName(), accepted);
        if (!accepted[0]) throw new ProcessException(273, "The client certificate was rejected.");
      }
    } catch (ProcessException e) {
      throw e;
    } catch (Exception e) {
      throw new ProcessException(e, 272, "TLS handshake failed: " + ProcessException.messageOf(e));
    }
  }

  public int getLinger() { return linger; }

  public void setLinger(int seconds) {
    linger = seconds;
    try {
      socket.setSoLinger(seconds >= 0, Math.max(seconds, 0));
    } catch (IOException e) {
      onWarning(100, e.getMessage());
    }
  }

  // Idle connections end after the timeout (seconds, 0 = none).
  public void setTimeout(int seconds) {
    try {
      socket.setSoTimeout(seconds * 1000);
    } catch (IOException e) {
      onWarning(100, e.getMessage());
    }
  }

  public void setEnabled(boolean keepAlive) {
    try {
      socket.setKeepAlive(keepAlive);
    } catch (IOException e) {
      onWarning(100, e.getMessage());
    }
  }

  public void setBlocking(boolean flag) { blocking = flag; }
  public void setZBytes(byte[] bytes) { eol = bytes == null ? SocketServer.DEFAULT_BYTES : bytes; }
  public void setMaxLineLength(int length) { maxLineLength = length; }
  public void setCharset(String charset) { encoder = new CharsetEncoding(charset); }
  public void setSslCertStore(String store) { ssl.cert.store = store; }
  public void setSslCertStoreType(String type) { ssl.cert.storeType = type; }
  public void setSslCertStorePassword(String password) { ssl.cert.password = password; }
  public void setSslCertSubject(String subject) { ssl.cert.subject = subject; }
  public void setSslCertEncoded(byte[] encoded) { ssl.cert.encoded = encoded; }
  public void setSslEnabledCipherSuites(String suites) { ssl.enabledCipherSuites = suites; }
  public void setSslAuthMode(int mode) { ssl.authMode = mode; }
  public void setSslProvider(String provider) { ssl.provider = provider; }
  public void setSslCipherStrength(int strength) { ssl.cipherStrength = strength; }
  public void setSslEnabledProtocols(int protocols) { ssl.enabledProtocols = protocols; }
  public void setSslSecurityFlags(int flags) { ssl.securityFlags = flags; }
  public void setSslAcceptServerCert(String cert) { ssl.acceptServerCert = cert; }
  public void setSslStartMode(int mode) { ssl.startMode = mode; }
  public void setSslClientMode(boolean flag) { ssl.clientMode = flag; }
}
