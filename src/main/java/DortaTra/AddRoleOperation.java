package DortaTra;

/**
 * Ops to add roles
 */
public class AddRoleOperation implements CommandInterface {
	private HttpClientSession client;
	private ActionContext params;

	public void execute(ActionContext params) throws ServiceException {
        this.params = params;
        client = new HttpClientSession();
        SharePointProps.applyConnectionSettings( params, client );
        if (PlatformSupport.usePlatformHttpClient()) {
            PlatformSupport.configure( params, (String[]) null );
            client.config( "UsePlatformHTTPClient=true" );
        }
        try {
            client.reset();
            for( int i = 0; i < params.getInputCount( "name" ); i++ ) {

                if( params.getInputCount( "name" ) > i ) {
                    client.setName( i, params.getInputAt( "name" , i ) );
                }
                if( params.getInputCount( "description" ) > i ) {
                    client.setDescription( i, params.getInputAt( "description" , i ) );
                }
                if( params.getInputCount( "permissions" ) > i ) {
                    client.setPermissions( i, (long) NumberParser.parse(params.getInputAt( "permissions" , i )) );
                }
            }
            client.endBatch();
        } catch ( ClientException ce ) {
            SharePointProps.logSoapTrafficAndError(params, client, ce);
            throw new ActionException( ce );
        }
        params.setOutput( "name", client.getName( 0 ) );
        params.setOutput( "description", client.getDescription( 0 ) );
        params.setOutput( "permissions", "" + client.getPermissions( 0 ) );
        params.pushOutput();
        SharePointProps.logSoapTraffic(params, client);
	}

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

    private void writeRole( RoleData role )
        throws ServiceException {

        params.setOutput("ishidden", "" + role.hidden);
        params.setOutput("description", role.description);
        params.setOutput("id", role.id);
        params.setOutput("name", role.name);
        params.setOutput("roletype", role.roleType);
        params.setOutput("permissions", "" + role.permissions);
        params.pushOutput();
    }

    public void onStatus(int i, String s) {
    }

    public void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        try {
            accept[0] = BooleanSupport.checkCertificate(params, certificate, accept[0]);
        } catch (Throwable throwable) {
        }
    }

    public void onMessage(String s) {
    }
}
