package DortaTra;

/**
 * This class is the base of values that can be cloned.
 */

public abstract class CloneableValue implements Cloneable
{
}
