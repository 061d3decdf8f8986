package DortaTra;

/**
 * A node of a free list. A list head lives outside the memory and counts its nodes;
 * a node in the memory has its stamp where the head has its count.
 */
class BlockNode
{
	MemoryArea memory;
	public int position;
	private boolean head;
	private long count;
	private int link;

	public BlockNode()
	{
		head = true;
	}

	public BlockNode(MemoryArea memory, int position)
	{
		this.memory = memory;
		this.position = position;
	}

	public long getCount()
	{
		return head ? count : memory.read(position);
	}

	public void setCount(long count)
	{
		this.count = count;
	}

	private int link()
	{
		return head ? link : (int) memory.read(position + 4);
	}

	private void setLink(int next)
	{
		if (head)
			link = next;
		else
			memory.write(position + 4, next);
	}

	public boolean nonEmpty()
	{
		return link() != 0;
	}

	public BlockNode next()
	{
		return new BlockNode(memory, link());
	}

	public void removeNext()
	{
		setLink((int) memory.read(link() + 4));
	}

	// puts the free block of the given units at p in front of the list
	public void push(MemoryPointer p, int units)
	{
		memory = p.area;
		memory.write(p.pos, 0xFFFFFFFFL);
		memory.write(p.pos + 4, link);
		memory.write(p.pos + 8, units);
		link = p.pos;
		count++;
	}

	public MemoryPointer pop()
	{
		int p = link;
		link = (int) memory.read(p + 4);
		count--;
		return new MemoryPointer(memory, p);
	}

	public static MemoryPointer pointerOf(BlockNode node)
	{
		return new MemoryPointer(node.memory, node.position);
	}

	public static MemoryPointer pointerOf(MemoryBlock block)
	{
		return new MemoryPointer(block.memory, block.index);
	}
}
