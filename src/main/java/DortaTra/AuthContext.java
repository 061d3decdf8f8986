package DortaTra;

/**
 * The authentication of a web session, as its host keeps it.
 */
public interface AuthContext {
}
