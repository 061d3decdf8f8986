package DortaTra;

/**
 * The configuration of the app a script runs in.
 */
public class AppConfig {
  public final Settings settings;

  public AppConfig(String location, DataItem options) {
    this.settings = new Settings(location, options);
  }

  public static class Settings {
    /** The app's folder (the connection's Location); null for the working directory. */
    public final String location;
    /** The app's options: the connection item. */
    public final DataItem options;

    Settings(String location, DataItem options) {
      this.location = location;
      this.options = options;
    }
  }
}
