/*
 * Public pair type that only forwards both objects to PairBase.
 */
package DortaTra;

public class ObjectPair3 extends PairBase {
	public ObjectPair3(Object one, Object two) {
		super(one, two);
	}
}
