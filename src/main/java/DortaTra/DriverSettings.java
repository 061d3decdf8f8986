package DortaTra;

/**
 * Settings of the driver as a whole, read from the Java system properties
 * (e.g. -DResultsIncludeSchema=fullschema).
 */
class DriverSettings {
	static final DriverSettings current = new DriverSettings();

	String get(String name) {
		return System.getProperty(name);
	}
}
