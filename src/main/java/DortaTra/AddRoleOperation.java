/*
 * Adds roles through an HttpClientSession and reports the first role back as output. execute
 * configures the session from the action context and can switch it to the platform HTTP client. It
 * then fills one batch entry per "name" input and closes the batch. The context is kept in a field
 * so the certificate callback can reach it later. getDescription returns the XML that declares the
 * operation's inputs and outputs.
 */
package DortaTra;

/**
 * Ops to add roles
 */
public class AddRoleOperation implements CommandInterface {
	private HttpClientSession client;
	/**
	 * Set at the start of execute and read by verifyCertificate, so that callback depends on
	 * execute having run first.
	 */
	private ActionContext context;

	public void execute(ActionContext context) throws ServiceException {
        this.context = context;
        client = new HttpClientSession();
        SharePointProps.applyConnectionSettings( context, client );
        if (PlatformSupport.usePlatformHttpClient()) {
            PlatformSupport.configure( context, null );
            client.config( "UsePlatformHTTPClient=true" );
        }
        try {
            // Called before any index is set, so the entries below start from a reset session.
            client.reset();
            // The loop length is the count of "name" inputs, so extra description or permissions
            // values are ignored; for example 2 names and 3 descriptions set indexes 0 and 1 only.
            for( int i = 0; i < context.getInputCount( "name" ); i++ ) {

                if( context.getInputCount( "name" ) > i ) {
                    client.setName( i, context.getInputAt( "name" , i ) );
                }
                // Description and permissions are optional per index: an index with no matching
                // value is left unset rather than failing.
                if( context.getInputCount( "description" ) > i ) {
                    client.setDescription( i, context.getInputAt( "description" , i ) );
                }
                if( context.getInputCount( "permissions" ) > i ) {
                    // Permissions arrive as text and are parsed to a number by NumberParser before
                    // being set on that index.
                    client.setPermissions( i, NumberParser.parse(context.getInputAt( "permissions" , i )) );
                }
            }
            client.endBatch();
        } catch ( ClientException ce ) {
            // SOAP traffic and the error are logged before wrapping, so the failed exchange is
            // recorded even though the caller only sees ActionException.
            SharePointProps.logSoapTrafficAndError(context, client, ce);
            throw new ActionException( ce );
        }
        // Only index 0 is read back, so with several names a single output row for the first role
        // is pushed.
        context.setOutput( "name", client.getName( 0 ) );
        context.setOutput( "description", client.getDescription( 0 ) );
        // Concatenation with an empty string turns the numeric permissions into the text output
        // value.
        context.setOutput( "permissions", "" + client.getPermissions( 0 ) );
        context.pushOutput();
        // Traffic is logged here only on success; the failure path logs in the catch block
        // instead.
        SharePointProps.logSoapTraffic(context, client);
	}

    /**
     * Returns the rsb:info XML declaring the name, description, permissions, timeout and sslcert
     * inputs and three outputs, with shared connection inputs taken from
     * SharePointProps.allInputs.
     */
    public String getDescription() {
        StringBuilder desc = new StringBuilder();
        desc.append( "<rsb:info desc='Lists all the domains on a SharePoint site or the domains associated with a specified user.'>" );
        desc.append( ProviderSchema.opsNamespace( SharePointProps.sharePointPrefix ) ).append( SharePointProps.allInputs );
        desc.append( "<input name=name#               desc='The name of the role to be added.' required='true'/>" );
        desc.append( "<input name=description#        desc='A description for the role.' />" );
        desc.append("<input name=permissions#        desc='A long representing the permissions for the role.' />");
        desc.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />");
        desc.append("<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>");
        desc.append( "<output name=name \t            desc='The name of the role that was added.' />" );
        desc.append( "<output name=description        desc='A description for the role.' />" );
        desc.append("<output name=permissions        desc='A long representing the permissions for the role.' />");
        desc.append( "</rsb:info>" );

        return( desc.toString() );
    }

    /**
     * Writes six fields of a RoleData as one output row, turning hidden and permissions into text
     * by concatenation.
     */
    private void writeRole( RoleData role )
        throws ServiceException {

        context.setOutput("ishidden", "" + role.hidden);
        context.setOutput("description", role.description);
        context.setOutput("id", role.id);
        context.setOutput("name", role.name);
        context.setOutput("roletype", role.roleType);
        context.setOutput("permissions", "" + role.permissions);
        context.pushOutput();
    }

    public void onStatus(int i, String s) {
    }

    /**
     * Lets BooleanSupport decide acceptance from the context and the current accept[0]; any
     * Throwable is swallowed, leaving accept[0] as it was.
     */
    public void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        try {
            accept[0] = BooleanSupport.checkCertificate(context, certificate, accept[0]);
        } catch (Throwable throwable) {
        }
    }

    public void onMessage(String s) {
    }
}
