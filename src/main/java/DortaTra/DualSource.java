/*
 * Joins ArgumentSource and ValueSource into one type without adding members.
 */
package DortaTra;

public interface DualSource extends ArgumentSource, ValueSource
{

}
