package DortaTra;

/**
 * The settings and the GET handler of a local HTTP listener.
 */
interface HttpConfig {
    boolean useSsl();

    String getCertStoreType();

    String getCertStore();

    String getCertPassword();

    String getCertSubject();

    void processEvents();

    void handleGet(String connectionId, String path);
}
