package DortaTra;

/**
 * The authentication of a web session, as its host keeps it.
 */
public interface AuthContext {
  /** The value of a request header. */
  String get(String name);

  /** The names of the request headers. */
  String[] names();

  /** The user the session signed in as. */
  String getUser();
}
