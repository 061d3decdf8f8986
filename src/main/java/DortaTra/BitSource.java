package DortaTra;

/**
 * Interface BitSource gives bits from a buffer that is refilled when it runs low.
 */
public interface BitSource
{
	boolean needsRefill();

	int readBits( int count );
}
