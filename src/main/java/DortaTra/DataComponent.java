package DortaTra;

/**
 * Interface DataComponent marks the types of one role; it has no members of its own.
 */
public interface DataComponent
{
}
