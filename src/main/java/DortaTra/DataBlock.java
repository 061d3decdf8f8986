/*
 * Holds a numeric code and a byte payload, serialized as code, length, then bytes; the reading
 * constructor expects that same order.
 */
package DortaTra;

import java.io.IOException;

class DataBlock {

	public int code = 0;
	public byte[] data = ProtocolBase.EMPTY_BYTES;

	DataBlock(ByteReader reader) throws IOException {
		code = reader.readInt();
		int size = reader.readInt();
		data = reader.readBytes(size);
	}

	public DataBlock() {
		code = 0;
	}

	public DataBlock(int c, byte[] d) {
		code = c;
		data = d;
	}

	public byte[] toBytes() throws IOException {
		ByteWriter writer = new ByteWriter();
		writer.writeInt(code);

		// A null payload is written as length 0 with no bytes, exactly like an empty one.
		int size = (data == null) ? 0 : data.length;
		writer.writeInt(size);

		if(size > 0) writer.writeBytes(data);

		return writer.toByteArray();
	}
}
