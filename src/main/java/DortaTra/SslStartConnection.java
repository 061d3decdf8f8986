package DortaTra;

/**
 * Adds the SSLStartMode setting to the client.
 */
public abstract class SslStartConnection extends ConfigurableClient {

    public SslStartConnection(Object ctx,
                       Object env) {

        super(ctx, env);

    }

    /**
     * Retrieves or sets the value of the specified property.
     *
     * @param property the property to get.
     * @return String - the value of the property.
     */
    @Override
    protected String resolveProperty(NameValuePair2 property)
        throws ProcessException {

       if (property.matchesName("SSLStartMode")) {

           // A bare property reads the current mode. A property with a value sets the mode and
           // returns an empty string.
           if (property.isBare()) {
               return "" + this.getSslStartMode();
           } else {
                this.setSslStartMode(property.getValue());
                return "";
            }

        }

        // Every other property name is handled by the superclass.
        return super.resolveProperty(property);


    }

}
