package DortaTra;

/**
 * A named connection string and its provider.
 */
class ConnectionInfo {
    private String name;
    private String provider;
    private String connectionString;

    public ConnectionInfo(String name, String provider, String connectionString) {
        this.name = name;
        this.provider = provider;
        this.connectionString = connectionString;
    }

    public String getName() { return name; }
    public String getProvider() { return provider; }
    public String getConnectionString() { return connectionString; }
}
