package DortaTra;

/**
 * The web session a request runs in, when a host serves the scripts over HTTP; none otherwise.
 */
public class Sessions {
  static ThreadLocal<SessionInfo> session = new ThreadLocal<SessionInfo>();

  public static SessionInfo current() {
    return session.get();
  }
}
