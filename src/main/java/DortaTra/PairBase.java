package DortaTra;

/**
 * This class holds a pair of values.
 */

public class PairBase
{
	protected Object first;
	protected Object second;

	public PairBase( Object first, Object second )
	{
		this.first = first;
		this.second = second;
	}
}
