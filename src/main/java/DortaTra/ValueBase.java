package DortaTra;

/**
 * The base of a typed value.
 */
public class ValueBase {
}
