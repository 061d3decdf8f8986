/*
 * Contract for a function that computes a string from a data item and its parameters, and that can
 * describe itself.
 */
package DortaTra;

public interface ExpressionFunction
{
    String evaluate(DataItem item, String[] parameters) throws ServiceException;
    String getDescription();
}
