/*
 * Concrete pair type that passes both objects straight to PairBase and adds no behavior.
 */
package DortaTra;

public class ValuePair extends PairBase
{
  public ValuePair(Object first, Object second){
    super(first, second);
  }
}
