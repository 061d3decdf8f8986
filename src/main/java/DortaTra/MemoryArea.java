package DortaTra;

/**
 * The memory of the PPMd model: 32-bit little-endian words at byte addresses.
 * Address 0 is the null reference; the unit there anchors the list of glued free blocks,
 * and a spare unit after the end stops the gluing of the last block.
 */
class MemoryArea
{
	public static final int START = BlockAllocator.unitSize;

	byte[] data;

	public MemoryArea(int capacity)
	{
		data = new byte[START + capacity + BlockAllocator.unitSize];
	}

	public long read(int address)
	{
		return UrlUtil.getLong(data, address, address + 4);
	}

	public void write(int address, long value)
	{
		UrlUtil.putLong(value, data, address, address + 4);
	}

	public MemoryBlock firstBlock()
	{
		return new MemoryBlock(this, 0);
	}
}
