/*
 * Abstract OperationBase subclass that adds no members of its own.
 */
package DortaTra;

public abstract class BaseOperation extends OperationBase {

}
