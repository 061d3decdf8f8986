package DortaTra;

/**
 * Interface BaseComponent marks the types of one role; it has no members of its own.
 */
public interface BaseComponent
{
}
