package DortaTra;

class HttpRequestHandler extends ServerConnector {
    private HttpConfig settings = null;
    private boolean enabled = false;

    public HttpRequestHandler(HttpConfig config, Object owner) {
        super(config, owner);
        this.settings = config;
        this.setLineMode(true);
        this.setMaxLineLength(0x10000);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void handshake(String host, int port) throws ProcessException {
        this.awaitIdle();
        reset();
        setLocalPort(port);
        if (!PlatformSupport.isNullOrEmpty(host)) {
            setLocalHost(host);
        }

        this.setReuseAddress(true);
        this.setListening(true);
        this.setAcceptData(true);
        if (this.settings.useSsl()) {
            this.setSslCert(new SslCertificate(this.settings.getCertStoreType(), this.settings.getCertStore(), this.settings.getCertPassword(), this.settings.getCertSubject()));
            this.setSslStartMode(0);
        } else {
            this.setSslCert((SslCertificate)null);
            this.setSslStartMode(3);
        }

    }

    public void awaitIdle() throws ProcessException {
        this.enabled = false;
        this.setAcceptData(false);
        this.shutdown();

        while(this.getConnections().size() > 0) {
            this.settings.processEvents();
            this.pause(20);
        }

        this.setListening(false);
    }

    // Forwards the path of incoming GET request lines to the configuration.
    @Override
    protected void fireDataIn(String connectionId, byte[] data, boolean endOfLine) {
        if (this.enabled && data.length > 0) {
            String line = UrlUtil.toText(data);
            if (line.startsWith("GET ")) {
                String path = line.substring(4, line.lastIndexOf(" ") > 3 ? line.lastIndexOf(" ") : line.length());
                this.settings.handleGet(connectionId, path);
            }

        }
    }

    @Override
    protected boolean isBufferingAllowed() {
        return true;
    }

    @Override
    protected void fireConnectionRequest(String address, int port, boolean[] accept) {
        accept[0] = true;
    }
}
