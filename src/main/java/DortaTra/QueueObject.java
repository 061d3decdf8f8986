package DortaTra;

/**
 * The base of the objects kept in queues: they can be cloned.
 */
public class QueueObject implements Cloneable
{
}
