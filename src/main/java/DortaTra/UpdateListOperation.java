/*
 * Subtype of OperationBase that adds no members of its own.
 */
package DortaTra;

public class UpdateListOperation extends OperationBase
{
}
