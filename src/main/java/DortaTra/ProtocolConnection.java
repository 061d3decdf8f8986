package DortaTra;

import java.io.InputStream;
import java.net.Socket;

/**
 * Connection that forwards its events to its owner, tagged with
 * the connection id.
 */
public class ProtocolConnection extends ServerConnection implements Cloneable {


    /**
     * Every event is forwarded to this owner, so it must not be null.
     */
    private ConnectionOwner owner = null;

    private int options = 0;

    /**
     * The closed state is kept here rather than in the superclass.
     */
    protected boolean closed = false;

    // the connection id passed to the owner with every event
    protected String connectionId = null;

    /**
     * Creates a new connection.
     *
     * @param owner the owner that receives the events.
     * @param socket the socket used for the communication.
     * @param sslContext the ssl context to use.
     * @param connectionId the connection ID of the connection.
     */
    ProtocolConnection(ConnectionOwner owner,
                       Socket socket,
                       Object sslContext,
                       String connectionId) {

        // No owner or listener is handed to the superclass, because events arrive through the
        // overrides below.
        super(null, socket, sslContext);

        this.owner = owner;
        // 16 marks that the first packet must be checked for the marker. Without StartTLS nothing
        // is checked.
        this.options = (startTlsEnabled) ? 16 : 0;
        this.connectionId = connectionId;

    }

    @Override
    public void setClosed (boolean closed) {

        this.closed = closed;

    }

    @Override
    public boolean isClosed () {

        return this.closed;

    }

    public void readStream(InputStream stream) {

        readFrom(stream);

    }

    /**
     * Gets the id of the connection.
     *
     * @return String - the id of the connection.
     */
    public String getConnectionId() {
        return this.connectionId;
    }

    /**
     * Gets the name of the session.
     *
     * @return String - the name of the session.
     */
    public String getSessionName() {

        return getLabel();

    }

    @Override
    public void onStatus(int code, String info) {

        owner.onConnected(this.connectionId,
                code,
                info);

    }

    @Override
    public void onEnd() {

        // inform owner
        owner.onDisconnected(this.connectionId, 0, "Connection closed.");

    }

    @Override
    public void onData(byte[] data,
                          boolean lastPacket) {

        // the first packet after start is dropped if it is this marker
        if (this.options > 0
            && data[0] == 20
            && data[1] == 0
            && data[2] == 0
            && data[3] == 12) {

            this.options = 0;
            return;

        }

        // disregard options
        this.options = 0;

        // inform owner
        owner.onDataIn(this.connectionId,
                data,
                lastPacket);

    }

    @Override
    public void onWarning(int code, String warning) {

        // pass along information
        owner.onLog(this.connectionId,
                code,
                warning);

    }

    @Override
    public void onInfo(int code,
                          String info) {

        // pass along information
        owner.onLog(this.connectionId,
                code,
                info);

    }

    @Override
    public void onCertificate(byte[] encodedCertificate,
                                 String issuer,
                                 String fingerprint,
                                 String subject,
                                 boolean[] accepted) {

        owner.onCertificate(this.connectionId,
                encodedCertificate,
                issuer,
                fingerprint,
                subject,
                accepted);

    }

    @Override
    public void onPrompt(String prompt) {

        owner.onMessage(this.connectionId, prompt);

    }

    @Override
    public Object clone() {

        // The class implements Cloneable but always refuses to be cloned.
        throw new ProcessException(
            702,
            "Clone is not supported by Connection.");

    }

}
