package DortaTra;

import java.util.Vector;

/**
 * The profiles of an app: an event script (events/<id>.rsb in the app's folder, or the session's
 * events folder) that gets the profile's meta as its input and pushes the profiles.
 */
public class ProfileManager {
  private EventManager events;
  private String profileId;
  private DataItem meta = new RssItemWrapper(new RssItem(), true);

  /**
   * @param location the app's folder
   * @param options the app's options, the connection of the event scripts
   */
  public ProfileManager(String location, DataItem options) throws ServiceException {
    Connector connector = new SharePointConnector();
    connector.connection.copyFrom(options);
    if (location != null)
      connector.connection.setAttribute("location", location);
    this.events = new EventManager(connector);
  }

  public boolean hasProfile(String id) {
    return events.hasEvent(id);
  }

  /** The meta item of the profile, which configure hands to the event script. */
  public DataItem getMeta() {
    return meta;
  }

  public void configure(String id, DataItem meta) {
    this.profileId = id;
    this.meta = meta;
  }

  /** Runs the profile's event script: the rows it pushes, or null when it failed. */
  public DataItem[] getProfiles() {
    Vector rows = events.runEvent(profileId, ((RssItemWrapper)meta).getItem());
    return rows == null ? null : (DataItem[])rows.toArray(new DataItem[rows.size()]);
  }
}
