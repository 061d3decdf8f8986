/*
 * Public subclass of ValueBase with no members of its own.
 */
package DortaTra;

public class TypedValue extends ValueBase {

	
}
