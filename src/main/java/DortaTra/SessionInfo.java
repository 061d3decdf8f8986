package DortaTra;

/**
 * Exposes the settings, cookies and options of a session.
 */
public interface SessionInfo {

    /**
     * Gets the settings.
     *
     * @return ProviderSettings - the settings.
     */
    public ProviderSettings getSettings();

    /**
     * Gets the cookies.
     *
     * @return CookieList - the cookies.
     */
    public CookieList getCookies();

    /**
     * Gets the session ID.
     *
     * @return string - the session ID.
     */
    public String getSessionId();

    /**
     * Gets the authentication context.
     *
     * @return AuthContext - the authentication context.
     */
    public AuthContext getAuthContext();

    /**
     * Returns the server URL.
     *
     * @return the server URL.
     */
    public String getServerUrl();

    /**
     * Determines if the session is secure.
     *
     * @return boolean - true if it is secure.
     */
    public boolean isSecure();

    /**
     * Determine if the option is set.
     *
     * @param name the option to check for.
     * @return boolean - true if the option is set.
     */
    public boolean hasOption(String name);

    /**
     * Gets the option value.
     *
     * @param name the option name to get it for.
     * @return the value of the option.
     */
    public String getOption(String name);

    /**
     * Gets the HTTP response of the session.
     */
    public SessionResponse getResponse();

}
