package DortaTra;

/**
 * Settings with a title, description, label, help text and timeout.
 */
interface SettingsTarget {
    void setTitle(String title);

    void setDescription(String description);

    void setLabel(String label);

    void setHelpText(String helpText);

    void setTimeout(int timeout);

    String getTitle();

    String getDescription();

    String getLabel();

    String getHelpText();

    int getTimeout();
}
