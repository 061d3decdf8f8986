package DortaTra;

/**
 * Interface SettingsTarget holds the descriptive settings a ProxiedSettings forwards.
 */
public interface SettingsTarget {
    void setTitle(String title);
    String getTitle();
    void setDescription(String description);
    String getDescription();
    void setLabel(String label);
    String getLabel();
    void setHelpText(String helpText);
    String getHelpText();
    void setTimeout(int timeout);
    int getTimeout();
}
