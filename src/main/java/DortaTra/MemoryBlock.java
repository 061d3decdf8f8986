package DortaTra;

/**
 * A free block of units in a MemoryArea: its stamp (0xFFFFFFFF while free), the next block
 * and its number of units, one word each.
 */
class MemoryBlock
{
	public MemoryArea memory;
	public int index;

	public MemoryBlock(MemoryArea memory, int index)
	{
		this.memory = memory;
		this.index = index;
	}

	public long getStamp()
	{
		return memory.read(index);
	}

	public void setStamp(long stamp)
	{
		memory.write(index, stamp);
	}

	public long getUnits()
	{
		return memory.read(index + 8);
	}

	public void setUnits(long units)
	{
		memory.write(index + 8, units);
	}

	public void setNextNode(BlockNode node)
	{
		memory.write(index + 4, node == null ? 0 : node.position);
	}

	// makes block the last one after this
	public void linkNext(MemoryBlock block)
	{
		memory.write(index + 4, block.index);
		memory.write(block.index + 4, 0);
	}

	public boolean hasMore()
	{
		return memory.read(index + 4) != 0;
	}

	// unlinks the block after this and returns it
	public MemoryPointer takeNext()
	{
		int next = (int) memory.read(index + 4);
		memory.write(index + 4, memory.read(next + 4));
		return new MemoryPointer(memory, next);
	}

	public int advance(int units)
	{
		return index += units * BlockAllocator.unitSize;
	}
}
