package DortaTra;

/**
 * Decodes incoming escape sequences and forwards them to a listener, and encodes outgoing data.
 */
public class FrameParser extends ConfigurableClient
{

	// parser state, 1 is plain data
	private int state = 1;
	private boolean suspended = false;
	private ByteBuilder buffer = new ByteBuilder();
	private FrameListener listener = null;

	public FrameParser(Object eventListener, Object connection)
	{
		super(eventListener, connection);

		if (eventListener instanceof FrameListener)
			this.listener = (FrameListener) eventListener;

		// port 23, or 992 over SSL
		try
		{
			setRemotePort(useSsl ? 992 : 23);
		}
		catch (ProcessException e)
		{
		}
		defaultPort = 23;
	}

	public void sendText(String value) throws ProcessException
	{
		writeText(value);
		flushOutput(true);
	}

	@Override
	void resetState()
	{
		super.resetState();
		clearBuffers();
	}

	@Override
	void setupDefaults()
	{
		// copy defaults
		dataType = getDefaultDataType();
		if (dataType == 0)
			dataType = 1;
	}

	public void sendBytes(byte[] bytes, int offset, int length) throws ProcessException
	{
		writeBytes(bytes, offset, length);
	}

	public void sendEscape(byte type, byte value) throws ProcessException
	{
		writeRaw(new byte[] { (byte) 0xFF, type, value });
	}

	public void setSuspended(boolean suspended)
	{
		this.suspended = suspended;
	}

	public boolean isSuspended()
	{
		return suspended;
	}

	/**
	 * Sends a block of bytes.
	 * 
	 * @param packet
	 * @throws ProcessException
	 */
	public void sendPacket(byte[] packet) throws ProcessException
	{
		// send the packet directly
		sendBytes(packet, 0, packet.length);
	}

	/**
	 * Sends a single escaped byte
	 * 
	 * @param value the value to send
	 * @throws ProcessException
	 */
	public void sendFrameByte(int value) throws ProcessException
	{
		// send escape sequence
		writeRaw(new byte[] { (byte) 0xFF, (byte) value });
	}

	/**
	 * sends a type A escape sequence
	 * 
	 * @param value the byte that follows the type
	 * @throws ProcessException
	 */
	public void sendDo(int value) throws ProcessException
	{
		sendEscape((byte) 0xFD, (byte) value);
	}

	/**
	 * sends a type B escape sequence
	 * 
	 * @param value the byte that follows the type
	 * @throws ProcessException
	 */
	public void sendDont(int value) throws ProcessException
	{
		sendEscape((byte) 0xFE, (byte) value);
	}

	/**
	 * sends a type C escape sequence
	 * 
	 * @param value the byte that follows the type
	 * @throws ProcessException
	 */
	public void sendWill(int value) throws ProcessException
	{
		sendEscape((byte) 0xFB, (byte) value);
	}

	/**
	 * sends a type D escape sequence
	 * 
	 * @param value the byte that follows the type
	 * @throws ProcessException
	 */
	public void sendWont(int value) throws ProcessException
	{
		sendEscape((byte) 0xFC, (byte) value);
	}

	/**
	 * This sends a block.
	 * 
	 * @param value The block data.
	 * @throws ProcessException
	 */
	public void sendBlock(byte[] value) throws ProcessException
	{
		sendWrapped(value, 0, value.length);
	}

	/**
	 * Similar to SendBlock() except that you specify the source offset/length.
	 * 
	 * @param value The block data to send.
	 * @param offset The offset into value.
	 * @param length The length of data to send.
	 * @throws ProcessException
	 */
	public void sendWrapped(byte[] value, int offset, int length) throws ProcessException
	{
		writeRaw(new byte[] { (byte) 0xFF, (byte) 0xFA });
		writeBytes(value, offset, length);
		writeRaw(new byte[] { (byte) 0xFF, (byte) 0xF0 });
	}

	private void flushPending()
	{
		if (buffer.size() > 0)
		{
			onData(buffer.toByteArray());
			buffer.reset();
		}
	}

	/**
	 * Parses the given input and fires the matching events on the listener. While suspended, the rest of the input is
	 * passed on as plain data.
	 */
	@Override
	public void processInput(byte[] ibuffer, boolean binary)
	{
		byte ch = 0;

		for (int i = 0; i < ibuffer.length; i++)
		{
			if (suspended)
			{
				buffer.write(ibuffer, i, ibuffer.length - i);
				flushPending();
				return;
			}
			ch = ibuffer[i];
			switch (state)
			{
			case 1: // plain data
				if (ch == (byte) 0xFF)
					state = 2;
				else
					// accumulate into cache
					buffer.write(ch);
				break;

			case 2: // after an escape byte
				if (ch == (byte) 0xFF)
				{
					buffer.write((byte) 0xFF);
					state = 1;
				}
				else
				{
					flushPending();

					if (ch == (byte) 0xFD)
					{
						state = 5;
					}
					else if (ch == (byte) 0xFE)
					{
						state = 6;
					}
					else if (ch == (byte) 0xFB)
					{
						state = 7;
					}
					else if (ch == (byte) 0xFC)
					{
						state = 8;
					}
					else if (ch == (byte) 0xFA)
					{
						state = 3;
					}
					else
					{
						// it's a single byte ESC sequence - report it
						handleByte(ch & 0xFF);
						state = 1;
					}
				}
				break;

			case 3: // wrapped data
				if (ch == (byte) 0xFF)
					state = 4;
				else
					buffer.write(ch);
				break;

			case 4: // escape byte inside wrapped data
				if (ch == (byte) 0xFF)
				{
					buffer.write((byte) 0xFF);
					state = 3;
				}
				else if (ch == (byte) 0xF0)
				{
					if (buffer.size() > 0)
					{
						onPayload(buffer.toByteArray());
						buffer.reset();
					}
					state = 1;
				}
				else
				{
					// protocol error
					handleError(new ProcessException(4001, "Invalid server response."));
					return;
				}

				break;

			case 5:
				onDo(ch & 0xFF);
				state = 1;
				break;

			case 6:
				onDont(ch & 0xFF);
				state = 1;
				break;

			case 7:
				onWill(ch & 0xFF);
				state = 1;
				break;

			case 8:
				onWont(ch & 0xFF);
				state = 1;
				break;
			}
		}

		if (state != 3 && state != 4) // wrapped data waits for its end
			flushPending();
	}

	public void handleByte(int value)
	{
		if (listener != null)
			listener.onCommand(value);
	}

	@Override
	public void onFault(int errorCode, String fault)
	{
		if (listener != null)
			listener.onFault(errorCode, fault);
	}

	@Override
	public void onRecord(String host, int code, String description, String localAddress)
	{
		if (listener != null)
			listener.onRecord(host, code, description);
	}

	@Override
	public void onMessage(int errorCode, String message)
	{
		if (listener != null)
			listener.onMessage(errorCode, message);
	}

	public void onData(byte[] data)
	{
		if (listener != null)
			listener.onData(data);
	}

	public void onDo(int value)
	{
		if (listener != null)
			listener.onDo(value);
	}

	public void onDont(int value)
	{
		if (listener != null)
			listener.onDont(value);
	}

	@Override
	public void onWarning(int errorCode, String message)
	{
		if (listener != null)
			listener.onWarning(errorCode, message);
	}

	@Override
	public void onEnd()
	{
		super.onEnd();

		if (listener != null)
			listener.onEnd();
	}

	public void onPayload(byte[] payload)
	{
		if (listener != null)
			listener.onPayload(payload);
	}

	public void onWill(int value)
	{
		if (listener != null)
			listener.onWill(value);
	}

	public void onWont(int value)
	{
		if (listener != null)
			listener.onWont(value);
	}

}
