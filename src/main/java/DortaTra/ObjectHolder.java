/*
 * A named, indexed slot whose value is read and written through accessors that may throw
 * ValueAccessException.
 */
package DortaTra;

public abstract interface ObjectHolder
{
  public abstract void setValue(Object value)
    throws ValueAccessException;

  public abstract Object getValue()
    throws ValueAccessException;

  public abstract String getName();

  public abstract int getIndex();
}
