package DortaTra;

/**
 * Class BaseHandler is the base of the handler classes of one role; it has no members of its own.
 */
public abstract class BaseHandler
{
}
