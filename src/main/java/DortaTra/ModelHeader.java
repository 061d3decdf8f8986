package DortaTra;

/**
 * The part of the PPMd model the allocator shares: the end of the text area.
 */
class ModelHeader
{
	public MemoryPointer boundary;
}
