package DortaTra;

/**
 * Receives what a FrameParser decodes: commands, DO/DONT/WILL/WONT (type A to D) options,
 * subnegotiation payloads, plain data, and the connection events.
 */
public interface FrameListener {
	void onCommand(int command);

	void onFault(int code, String description);

	void onRecord(String host, int code, String description);

	void onMessage(int code, String message);

	void onData(byte[] data);

	void onDo(int option);

	void onDont(int option);

	void onWill(int option);

	void onWont(int option);

	void onWarning(int code, String message);

	void onEnd();

	void onPayload(byte[] payload);
}
