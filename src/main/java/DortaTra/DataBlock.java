package DortaTra;

class DataBlock {

	public int code = 0;
	public byte[] data = Bytes.EMPTY;

	DataBlock(ByteReader reader) {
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

	public byte[] toBytes() {
		ByteWriter writer = new ByteWriter();
		writer.writeInt(code);

		int size = (data == null) ? 0 : data.length;
		writer.writeInt(size);

		if(size > 0) writer.writeBytes(data);

		return writer.toByteArray();
	}
}
