package DortaTra;

/**
 * An address in a MemoryArea.
 */
class MemoryPointer
{
	public MemoryArea area;
	public int pos;

	public MemoryPointer(MemoryArea area, int pos)
	{
		this.area = area;
		this.pos = pos;
	}

	public MemoryPointer copy()
	{
		return new MemoryPointer(area, pos);
	}

	public int getAddress()
	{
		return pos;
	}

	public void setAddress(int address)
	{
		pos = address;
	}

	public void move(int bytes)
	{
		pos += bytes;
	}

	public void putChar(char c)
	{
		area.data[pos] = (byte) c;
	}

	public static MemoryBlock toBlock(MemoryPointer p)
	{
		return new MemoryBlock(p.area, p.pos);
	}

	public static BlockNode toNode(MemoryPointer p)
	{
		return new BlockNode(p.area, p.pos);
	}
}
