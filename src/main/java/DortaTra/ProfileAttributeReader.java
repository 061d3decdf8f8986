package DortaTra;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Reads the profile attributes of an app: the file profile.properties in its folder, one
 * name=value a line (java.util.Properties format). No file means no attributes.
 */
public class ProfileAttributeReader {
  public static final String FILE_NAME = "profile.properties";

  private File file;

  public ProfileAttributeReader(String location) {
    this.file = new File(location == null ? "." : location, FILE_NAME);
  }

  /** The attributes by name. */
  public Hashtable read() throws ServiceException {
    Properties attributes = new Properties();
    if (!file.exists())
      return attributes;
    try (InputStream in = new FileInputStream(file)) {
      attributes.load(in);
    } catch (IOException ex) {
      throw new ServiceException("rsbProfile", "Could not read the profile attributes " + file + ": " + ProcessException.messageOf(ex));
    }
    return attributes;
  }
}
