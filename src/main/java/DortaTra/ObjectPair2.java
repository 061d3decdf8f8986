package DortaTra;

/** A ObjectPair2 is a data structure that maintains a pair of values.
 *
 */
public class ObjectPair2 extends PairBase
{

    /**
     * Creates a new instance.
     *
     * @param first  the first value.
     * @param second the second value.
     */
    public ObjectPair2(Object first, Object second)
    {
        // Adds no fields; both values are held by PairBase.
        super(first, second);
    }
}
