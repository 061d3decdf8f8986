/*
 * Holds title, description, label, help text and timeout locally until a delegate SettingsTarget
 * is attached, then forwards them. setDelegate copies the stored values into the delegate. After
 * that, setters write to the delegate first and then to the local field, and getters read from the
 * delegate. clone is Object's shallow copy, so a clone shares the same delegate.
 */
package DortaTra;

public class ProxiedSettings implements SettingsTarget, Cloneable {
    private SettingsTarget delegate = null;
    private String title;
    private String description;
    private String label;
    private String helpText;
    private int timeout = 0;

    public ProxiedSettings() {
        this.helpText = "";
        this.label = "";
        this.description = "";
        this.title = "";
        this.timeout = 0;
    }

    /**
     * The delegate must be non-null; all five stored values are pushed into it, overwriting what
     * it held.
     */
    public void setDelegate(SettingsTarget delegate) {
        this.delegate = delegate;
        this.delegate.setLabel(this.label);
        this.delegate.setDescription(this.description);
        this.delegate.setTimeout(this.timeout);
        this.delegate.setTitle(this.title);
        this.delegate.setHelpText(this.helpText);
    }


    public SettingsTarget getDelegate() {
        return delegate;
    }

    public void setTitle(String title) throws ProcessException {
        // If the delegate throws, the local field keeps its old value.
        if (this.delegate != null) {
            this.delegate.setTitle(title);
        }
        this.title = title;
    }

    public void setDescription(String description) throws ProcessException {
        if (this.delegate != null) {
            this.delegate.setDescription(description);
        }
        this.description = description;
    }

    public void setLabel(String label) throws ProcessException {
        if (this.delegate != null) {
            this.delegate.setLabel(label);
        }
        this.label = label;
    }

    public void setHelpText(String helpText) throws ProcessException {
        if (this.delegate != null) {
            this.delegate.setHelpText(helpText);
        }
        this.helpText = helpText;
    }

    public void setTimeout(int timeout) throws ProcessException {
        if (this.delegate != null) {
            this.delegate.setTimeout(timeout);
        }
        this.timeout = timeout;
    }

    public String getTitle() {
        // While a delegate is set the local field is not read, so values set directly on the
        // delegate show up here.
        return this.delegate == null ? this.title : this.delegate.getTitle();
    }

    public String getDescription() {
        return this.delegate == null ? this.description : this.delegate.getDescription();
    }

    public String getLabel() {
        return this.delegate == null ? this.label : this.delegate.getLabel();
    }

    public String getHelpText() {
        return this.delegate == null ? this.helpText : this.delegate.getHelpText();
    }

    public int getTimeout() {
        return this.delegate == null ? this.timeout : this.delegate.getTimeout();

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
