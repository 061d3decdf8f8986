package DortaTra;

/**
 * Interface DataAccess marks the types of one role; it has no members of its own.
 */
public interface DataAccess
{
}
