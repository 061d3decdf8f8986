package DortaTra;

public class ObjectPair extends PairBase
{
  /**
     The class constructor with pair values.
     */
    public ObjectPair( Object name, Object value )
    {
        // A name-value pair of arbitrary objects; PairBase holds them.
        super( name, value );
    }

}
