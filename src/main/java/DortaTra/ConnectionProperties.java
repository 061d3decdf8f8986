package DortaTra;

import java.util.Hashtable;

/**
 * Connection properties by name, as TypeUtils reads them.
 */
public class ConnectionProperties {
	public Hashtable<String, String> values = new Hashtable<String, String>();
}
