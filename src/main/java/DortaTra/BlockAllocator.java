/*
 * Manages one byte buffer in 12-byte units, rounding each request up to one of 38 size classes and
 * keeping a free list per class. allocateBuffer must run before initCursors. New space comes from
 * three places: headCursor climbing toward tailCursor, tailCursor falling toward headCursor, or
 * lowCursor falling toward header.boundary. Freed blocks go onto the lists. When flushLimit is
 * zero, findFreeBlock first runs flushBlocks to merge neighbouring blocks and refill the lists.
 */
package DortaTra;

class BlockAllocator
{
	private ModelHeader header;

	public BlockAllocator(ModelHeader header)
	{
		this.header = header;
		// Classes 0–3 step by 1 unit, 4–7 by 2, 8–11 by 3 and the rest by 4. So indexToUnits reads
		// 1,2,3,4,6,8,...,24,28,...,128, and unitsToIndex[u-1] is the smallest class that holds u
		// units.
		for (int i = 0, k = 0; i < indexCount; i++) {
			for (int step = (i < 12) ? (i >> 2) + 1 : 4; step > 0; step--)
				unitsToIndex[k++] = (short) i;
			indexToUnits[i] = (short) k;
		}
	}

	// Allocation implemented with separate segregated lists:
	public static int bitsA = 4,
		bitsB = 4, bitsC = 4,
		bitsD = (131-
			(1*bitsA + 2*bitsB + 3*bitsC)) / 4,
		unitSize = 12;

	/**
	 * bitsD is (131 - 24) / 4 = 26 in integer division, giving 38 classes with the last one at 128
	 * units.
	 */
	public static int indexCount = bitsA + bitsB + bitsC + bitsD;
	public short[] indexToUnits = new short[indexCount];
	public short[] unitsToIndex = new short[128];
	public BlockNode[] freeLists = new BlockNode[indexCount];

	// Buffer-wide objects:
	public MemoryArea buffer;
	private int capacity = 0;

	// Buffer-wide cursors:
	public MemoryPointer
		startCursor, headCursor, lowCursor, tailCursor;

	/**
	 * Zero makes the next findFreeBlock flush first; flushBlocks sets 8192, and each carve below
	 * lowCursor subtracts one.
	 */
	public long flushLimit;

	private void resetBuffer()
	{
		if (capacity > 0) {
			capacity = 0;
			if (buffer != null)
				buffer = null;
		}
	}

	/**
	 * 12 bytes per unit, kept as an unsigned 32-bit value; 4 units give 48.
	 */
	private long blockBytes(int units)
	{	return 0xFFFFFFFFL & ((units * 8) + (units * 4));
	}

	private void splitBlock(MemoryPointer cp, int srcBt, int destBt)
	{
		// Keeps destBt's size at cp and frees the tail. For example, 15 units cut to 8 leave 7,
		// which is not a class size, so 6 units go on list 4 and the last unit on list 0.
		int remBlock = indexToUnits[srcBt] -
			indexToUnits[destBt];
		MemoryPointer mp = cp.copy();
		mp.setAddress((int) (cp.getAddress() +
			blockBytes(indexToUnits[destBt])));

		int q;
		if (indexToUnits[q = unitsToIndex[remBlock-1]]
			!= remBlock) {
			q -= 1;
			short code = indexToUnits[q];
			freeLists[q].push(mp, code);
			mp.move((int) blockBytes(code));
			remBlock -= code;
		}
		freeLists[unitsToIndex[remBlock-1]].push(mp, remBlock);
	}

	public long unusedBytes()
	{	long result = capacity -
			(tailCursor.pos - headCursor.pos);
		result -= (lowCursor.pos - header.boundary.pos);

		long b;
		for(b = 0; b < indexCount; b++)
			result -= unitSize * indexToUnits[(int) b] *
				freeLists[(int) b].getCount();
		return result;
	}

	/**
	 * The first pass empties every list and extends each block over directly following blocks
	 * stamped 0xFFFF in the low 16 bits. It zeroes those absorbed blocks so they are skipped when
	 * popped, and chains the results from the first block. The second pass refills the lists from
	 * that chain, cutting runs over 128 units into 128-unit blocks.
	 */
	private void flushBlocks()
	{
		MemoryBlock src = buffer.firstBlock();
		if (headCursor.getAddress() != tailCursor.getAddress())
			headCursor.putChar('\0');
		MemoryBlock dst = new MemoryBlock(src.memory, src.index);
		dst.setNextNode(null);

		int i, j;
		for(j = 0; j < indexCount; j++) {
			while (freeLists[j].nonEmpty()) {
				MemoryBlock blocks =
					MemoryPointer.toBlock(freeLists[j].pop());
				if (blocks.getUnits() == 0L)
					continue;
				i = blocks.index;

				// Merge with the directly following free blocks.
				for(; ; ) {
					int nextIndex = (int) (i + blocks.getUnits() * unitSize);
					MemoryBlock next = new MemoryBlock(blocks.memory, nextIndex);
					if ((next.getStamp() & (long) 0xFFFF)
						!= (long) 0xFFFF)
						break;
					blocks.setUnits(blocks.getUnits() +
						next.getUnits());
					next.setUnits(0L);
				}
				
				dst.linkNext(blocks);
				dst = new MemoryBlock(blocks.memory, blocks.index);
			}
		}

		while(src.hasMore())
			{	MemoryBlock blocks =
					MemoryPointer.toBlock(src.takeNext());
				int limit = (int) blocks.getUnits();
				if (limit == 0)
					continue;

				for(; limit > 128; blocks = new MemoryBlock(blocks.memory,
					blocks.advance(128)), limit -= 128)
					freeLists[indexCount - 1].push(BlockNode.pointerOf(blocks),
						128);

				if (indexToUnits[i = unitsToIndex[limit-1]]
					!= limit) {
					// Chew these up greedily:
					i -= 1;
					int remLen = limit - indexToUnits[i];
					MemoryBlock splitBlocks = new MemoryBlock(blocks.memory, blocks.index);
					splitBlocks.advance(limit - remLen);
					freeLists[remLen - 1].push(BlockNode.pointerOf(splitBlocks), remLen);
				}

				freeLists[i].push(BlockNode.pointerOf(blocks), indexToUnits[i]);
			}
		flushLimit = 8192L;
	}

	/**
	 * lowCursor and headCursor start drop bytes below tailCursor. For example, 1 MB gives
	 * 1048576/12/8 = 10922, times 84 = 917448 bytes.
	 */
	public void initCursors()
	{	int i;
		for(i = 0; i < freeLists.length; i++)
			freeLists[i] = new BlockNode();
		header.boundary = startCursor.copy();
		tailCursor = new MemoryPointer(buffer,
			startCursor.getAddress() + capacity);
		int drop = (capacity / unitSize / 8) * (7 * unitSize);
		lowCursor = new MemoryPointer(buffer,
			tailCursor.getAddress() - drop);
		headCursor = lowCursor.copy();
		flushLimit = 0L;
	}

	/**
	 * Asking for the current size keeps everything. Otherwise a fresh area replaces the old one,
	 * and the cursors still point into the old area until initCursors runs.
	 */
	public boolean allocateBuffer(int mb)
	{
		int newCapacity = mb << 20;

		if (capacity == newCapacity)
			return true;

		resetBuffer();
		buffer = new MemoryArea(newCapacity);
		startCursor = new MemoryPointer(buffer, MemoryArea.START);
		capacity = newCapacity;
		return true;
	}

	/**
	 * Takes a class index, not units. It splits the first block found in a larger class. With
	 * none, it carves below lowCursor while more than that size remains above header.boundary,
	 * else it returns null.
	 */
	private MemoryPointer findFreeBlock(int size)
	{	int i;
		if (flushLimit == 0L) {
			flushBlocks();
			if (freeLists[i = size].nonEmpty())
				return freeLists[i].pop();
		}

		for(i = size + 1; ; ) {
			if (i == indexCount) {
				// No blocks at all, so extend.
				flushLimit -= 1L;
				int bytes = (int) blockBytes(indexToUnits[size]);
				if (lowCursor.getAddress() - header.boundary.getAddress() > bytes) {
					lowCursor.move(-bytes);
					return lowCursor.copy();
				}
				return null;
			}
			if (freeLists[i].nonEmpty())
				break;
			i++;
		}

		MemoryPointer result = freeLists[i].pop();
		splitBlock(result, i, size);
		return result;
	}

	/**
	 * size is in units. When the class list is empty, headCursor is bumped up; if that passes
	 * tailCursor the move is undone and findFreeBlock decides, so null is possible.
	 */
	public MemoryPointer takeFromList(int size)
	{
		short code = unitsToIndex[size-1];
		if (freeLists[code].nonEmpty())
			return freeLists[code].pop();

		MemoryPointer result = headCursor.copy();
		headCursor.move((int) blockBytes(indexToUnits[code]));
		if (headCursor.getAddress() <= tailCursor.getAddress())
			return result;

		headCursor.move((int) -blockBytes(indexToUnits[code]));
		return findFreeBlock(code);
	}

	public MemoryPointer takeFromTail()
	{
		if (tailCursor.getAddress() != headCursor.getAddress()) {
			tailCursor.move(-unitSize);
			return tailCursor.copy();
		} else if (freeLists[0].nonEmpty())
			return freeLists[0].pop();
		return findFreeBlock(0);
	}

	/**
	 * size must be at least 1, because the count is tested only after the first unit is copied.
	 */
	private void copyBlock(MemoryPointer dst, MemoryPointer src, int size)
	{
		MemoryArea mem = src.area;
		int dstIndex = dst.pos;
		int srcIndex = src.pos;
		do {
			mem.write(dstIndex, mem.read(srcIndex));
			mem.write(dstIndex + 4, mem.read(srcIndex + 4));
			mem.write(dstIndex + 8, mem.read(srcIndex + 8));
			dstIndex += unitSize;
			srcIndex += unitSize;
		} while (--size != 0);
	}

	/**
	 * If size+1 units still fit the same class, cp is returned as is; otherwise the contents move
	 * to a new block. A null result leaves cp in place.
	 */
	public MemoryPointer growBlock(MemoryPointer cp, int size)
	{
		short szCode = unitsToIndex[size-1],
			biggerSize = unitsToIndex[size-1+1];
		if (szCode == biggerSize)
			return cp;

		MemoryPointer result = takeFromList(size + 1);
		if (result != null) {
			copyBlock(result, cp, size);
			freeLists[szCode].push(cp, size);
		}
		return result;
	}

	/**
	 * The in-place split expects destSz to fall in a smaller class than srcSz, since splitBlock
	 * frees the difference.
	 */
	public MemoryPointer moveBlock(MemoryPointer cp, int srcSz, int destSz)
	{
		short srcBt = unitsToIndex[srcSz-1];
		short destBt = unitsToIndex[destSz-1];
		if (srcBt == destBt)
			return cp;

		if (freeLists[destBt].nonEmpty()) {
			MemoryPointer result = freeLists[destBt].pop();
			copyBlock(result, cp, destSz);
			freeLists[srcBt].push(cp,
				indexToUnits[srcBt]);
			return result;
		}

		splitBlock(cp, srcBt, destBt);
		return cp;
	}

	public void releaseBlock(MemoryPointer cp, int size)
	{	short code = unitsToIndex[size-1];
		freeLists[code].push(cp, indexToUnits[code]);
	}

	/**
	 * A unit at lowCursor is stamped all ones and handed back to the low gap by moving lowCursor
	 * up; any other unit goes on list 0.
	 */
	public void releaseCursor(MemoryPointer cp)
	{	if (cp.pos != lowCursor.pos) {
			freeLists[0].push(cp, 1);
			return;
		}
		cp.area.write(cp.pos, 0xFFFFFFFFL);
		lowCursor.move(unitSize);
	}

	/**
	 * Steps lowCursor past each block whose count has 0xFFFF in the low 16 bits, tallying its
	 * class and clearing its stamp. It then unlinks that many zero-count nodes from each list.
	 */
	public void rebuildFreeLists()
	{
		int[] freeSizes = new int[indexCount];

		BlockNode node;
		while(((node =
			MemoryPointer.toNode(lowCursor.copy())).getCount() & (long) 0xFFFF)
			== (long) 0xFFFF) {
			MemoryBlock blocks =
				MemoryPointer.toBlock(BlockNode.pointerOf(node));
			MemoryBlock blockTail = new MemoryBlock(blocks.memory, blocks.index);
			blockTail.advance((int) blockTail.getUnits());
			lowCursor.setAddress(blockTail.index);
			freeSizes[
				unitsToIndex[(int) (blocks.getUnits() - 1L)]]++;
			blocks.setStamp(0L);
		}

		for(int i = 0; i < indexCount; i++) {
			BlockNode dst = freeLists[i];
			while (freeSizes[i] != 0) {
				while (dst.next().getCount() == 0L) {
					dst.removeNext();
					freeLists[i].setCount(freeLists[i].getCount() - 1L);
					freeSizes[i]--;
					if (freeSizes[i] == 0)
						break;
				}
				dst = dst.next();
			}
		}
	}

	/**
	 * Copies into the first free block of the class when cp is at most 16384 bytes above lowCursor
	 * and not past that block; otherwise cp comes back unchanged.
	 */
	public MemoryPointer shrinkBlock(MemoryPointer cp, int size)
	{	short code = unitsToIndex[size - 1];
		if (cp.pos <= lowCursor.pos + 16384  &&
			cp.pos <= freeLists[code].next().position) {
			MemoryPointer result =
				freeLists[code].pop();
			copyBlock(result, cp, size);
			short srcBt = indexToUnits[code];
			if (cp.pos != lowCursor.pos)
				freeLists[code].push(cp, srcBt);
			else
				lowCursor.move((int) blockBytes(srcBt));
			return result;
		}
		return cp;
	}
};
