package DortaTra;

/**
 * The cookies of a web session, as its host keeps it.
 */
public interface CookieList {
}
