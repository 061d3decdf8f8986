package DortaTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A TCP client (optionally over TLS): connects, sends text, data and raw bytes, and passes what
 * arrives to processInput on a reader thread. Settings come as "Name=Value" properties.
 */
public abstract class ConfigurableClient {
	protected boolean useSsl = false;
	protected int defaultPort = 0;
	protected int dataType = 0;
	protected Object lock;
	private int remotePort = 0;
	private int defaultDataType = 0;
	private SslOptions ssl = new SslOptions();
	private Socket socket = null;
	private OutputStream output = null;
	private ByteBuilder pending = new ByteBuilder();

	public ConfigurableClient(Object ctx, Object env) {
		lock = (env == null) ? this : env;
		ssl.clientMode = true;
	}

	public abstract void processInput(byte[] data, boolean binary);

	public abstract void onFault(int code, String description);

	public abstract void onRecord(String host, int code, String description, String localAddress);

	public abstract void onMessage(int code, String message);

	public abstract void onWarning(int code, String message);

	public void setRemotePort(int port) throws ProcessException {
		if (port < 0 || port > 65535) throw new ProcessException(101, "Invalid port: " + port);
		remotePort = port;
	}

	public int getDefaultDataType() {
		return defaultDataType;
	}

	void setupDefaults() {
		dataType = getDefaultDataType();
	}

	void resetState() {
		setupDefaults();
	}

	void clearBuffers() {
		pending.reset();
	}

	public int getSslStartMode() {
		return ssl.startMode;
	}

	// 0 automatic (TLS on the TLS port), 1 implicit, 2 explicit, 3 none
	public void setSslStartMode(String mode) throws ProcessException {
		ssl.startMode = Integer.parseInt(mode.trim());
		useSsl = ssl.startMode == 1 || (ssl.startMode == 0 && remotePort != defaultPort);
	}

	protected String resolveProperty(NameValuePair2 property) throws ProcessException {
		if (property.matchesName("DataType")) {
			if (property.isBare()) return "" + defaultDataType;
			defaultDataType = property.getIntValue();
		} else if (property.matchesName("SSLAcceptServerCert")) {
			if (property.isBare()) return ssl.acceptServerCert;
			ssl.acceptServerCert = property.getValue();
		} else {
			throw new ProcessException(201, "Unknown configuration setting \"" + property.getName() + "\".");
		}
		return "";
	}

	public String config(String setting) throws ProcessException {
		return resolveProperty(new NameValuePair2(setting));
	}

	// Connects to the host on the remote port and starts reading.
	public void connect(String host) throws ProcessException {
		try {
			resetState();
			socket = new Socket(host, remotePort);
			if (useSsl) {
				socket = ssl.start(socket);
			}
			output = socket.getOutputStream();
		} catch (Exception e) {
			throw new ProcessException(e, 100, "Cannot connect to " + host + ":" + remotePort + ": " + ProcessException.messageOf(e));
		}
		onRecord(host, 0, "OK", socket.getLocalAddress().getHostAddress());
		Thread reader = new Thread(this::readInput, "client " + host);
		reader.setDaemon(true);
		reader.start();
	}

	private void readInput() {
		try {
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[16384];
			int n;
			while ((n = in.read(buf)) > 0) {
				processInput(ByteArrays.slice(buf, 0, n), dataType == 2);
			}
		} catch (IOException e) {
			if (!socket.isClosed()) onWarning(100, e.getMessage());
		}
		onEnd();
	}

	public void onEnd() {
		try {
			socket.close();
		} catch (IOException e) {
			onWarning(100, e.getMessage());
		}
	}

	public void handleError(ProcessException e) {
		onFault(e.getErrorCode(), e.getMessage());
		onEnd();
	}

	// Text is collected until flushOutput sends it.
	public void writeText(String text) {
		byte[] b = UrlUtil.toBytes(text);
		pending.append(escape(b, 0, b.length));
	}

	public void flushOutput(boolean all) throws ProcessException {
		writeRaw(pending.toByteArray());
		pending.reset();
	}

	// Data bytes go out with 0xFF doubled.
	public void writeBytes(byte[] b, int offset, int length) throws ProcessException {
		writeRaw(escape(b, offset, length));
	}

	public void writeRaw(byte[] b) throws ProcessException {
		try {
			synchronized (lock) {
				output.write(b);
				output.flush();
			}
		} catch (IOException e) {
			throw new ProcessException(e, 100, "Cannot send: " + e.getMessage());
		}
	}

	private static byte[] escape(byte[] b, int offset, int length) {
		ByteBuilder out = new ByteBuilder();
		for (int i = offset; i < offset + length; i++) {
			out.write(b[i]);
			if (b[i] == (byte) 0xFF) out.write(b[i]);
		}
		return out.toByteArray();
	}
}
