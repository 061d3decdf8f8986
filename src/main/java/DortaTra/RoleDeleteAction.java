/*
 * Deletes the role named by the "name" input and echoes that name back as output. execute keeps
 * the request, builds a new HTTP session, applies connection settings, optionally switches to the
 * platform HTTP client, then calls deleteRole. On ClientException it logs traffic and the error
 * and rethrows as ActionException; on success it sets and pushes the output, then logs traffic.
 * getDescription returns the operation's input and output schema as markup.
 */
package DortaTra;

public class RoleDeleteAction implements CommandInterface {
    private HttpClientSession client;

    private ActionContext request;

    public void execute(ActionContext request) throws ServiceException {
	// Kept in a field because verifyCertificate reads it while the connection is open.
	this.request = request;
	client = new HttpClientSession();
	SharePointProps.applyConnectionSettings(request, client);
	if (PlatformSupport.usePlatformHttpClient()) {
	    PlatformSupport.configure(request, null);
	    client.config("UsePlatformHTTPClient=true"); //$NON-NLS-1$
	}
	try {
	    client.deleteRole(request.getInput("name")); //$NON-NLS-1$
	} catch (ClientException e) {
	    // Logged before rethrowing, so a failed call still records its exchange and never sets
	    // output.
	    SharePointProps.logSoapTrafficAndError(request, client, e);
	    throw new ActionException(e);
	}
	// Echoes the input name rather than anything returned by the server.
	request.setOutput("name", request.getInput("name")); //$NON-NLS-1$ //$NON-NLS-2$
	request.pushOutput();
	SharePointProps.logSoapTraffic(request, client);
    }

    public String getDescription() {
	return "<rsb:info desc='Deletes the specified role.'>" //$NON-NLS-1$
		+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
		+ SharePointProps.allInputs
		+ "<input name=name                desc='The name of the role to be deleted.' required='true'/>" //$NON-NLS-1$
		+ "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" //$NON-NLS-1$
		+ "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" //$NON-NLS-1$
		+ "<output name=name \t            desc='The name of the role that was deleted.' />" //$NON-NLS-1$
		+ "</rsb:info>"; //$NON-NLS-1$
    }

    public void onEvent(int progress, String message) {
    }

    public void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
	try {
	    // accept is a one-element in/out array: its current value is passed in and replaced by the
	    // check's result.
	    accept[0] = BooleanSupport.checkCertificate(request, certificate, accept[0]);
	} catch (Throwable t) {
	}
    }

    public void onWarning(String type) {
    }

}
