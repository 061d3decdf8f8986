/*
 * Adds one or more SharePoint groups in a single command. execute builds a fresh HttpClientSession
 * from the context's connection settings and copies each indexed input into its own session row.
 * It then commits all rows at once and reports the first row's values as outputs, logging the SOAP
 * traffic at the end. The request field keeps the context for verifyCertificate, so that method
 * only has a context to consult after execute has stored one. getDescription returns the XML that
 * declares the inputs and outputs this command understands.
 */
package DortaTra;

/**
 * The procedure to add groups to the SharePoint site.
 */
public class AddGroupsProcedure implements CommandInterface {

	/**
	 * Replaced on every execute call; the outputs are read back from it after commit.
	 */
	private HttpClientSession session;
	private ActionContext request;

  public void execute(ActionContext context) throws ServiceException {
    request = context;

  	// apply the connection settings
  	session = new HttpClientSession();
  	// Connection settings are applied before any row is added, so the commit uses them.
  	SharePointProps.applyConnectionSettings(context, session);
  	
		// add the capability to use the platform client
		if(PlatformSupport.usePlatformHttpClient()) {
			// apply all settings to allow using the platform specific http client!
			PlatformSupport.configure(context, null);
			// set the flag to use the platform HTTP client
			session.config("UsePlatformHTTPClient=true");
		}

    // perform the command
    try {
      // populate all input columns
      String value;
      // The count of name values sets the row count. Every other input is optional per row and is
      // read only when it has a value at index i. For example, with three names and one
      // description, only row 0 gets a description. With no names the loop is skipped and commit
      // still runs.
      for (int i = 0; i < context.getInputCount("name"); i++) {
      	session.nextRow();
        if (context.getInputCount("name") > i) {
        	value = context.getInputAt("name", i);
        	session.setName(i, value);
        }
        if (context.getInputCount("description") > i) {
        	value = context.getInputAt("description", i);
        	session.setDescription(i, value);
        }
        if (context.getInputCount("ownerlogin") > i) {
        	value = context.getInputAt("ownerlogin", i);
        	session.setOwnerLogin(i, value);
        }
        if (context.getInputCount("defaultlogin") > i) {        	
        	value = context.getInputAt("defaultlogin", i);
        	session.setDefaultLogin(i, value);
        }
        if (context.getInputCount("ownertype") > i) {
        	value = context.getInputAt("ownertype", i);
        	// Matching is case-insensitive, so 'User' and 'USER' both map to 0. Any other text,
        	// including 'Group' or an unknown word, maps to 1.
        	if(value.toLowerCase().equals("user")) {
        		session.setOwnerType(i, 0);
        	}
        	else {
	        	session.setOwnerType(i, 1);
	        	
	        }
        }
      }

      // A ClientException from commit is logged together with the traffic and then wrapped in an
      // ActionException, so no outputs are set.
      session.commit();
    }
    catch (ClientException err) {
    	// Traffic and error are logged before rethrowing, so the failing exchange is recorded even
    	// though execute exits here.
    	SharePointProps.logSoapTrafficAndError(request, session, err);
      throw new ActionException(err);
    }

    // set the outputs
  	request.setOutput("defaultlogin", session.getDefaultLogin(0));
  	request.setOutput("description", session.getDescription(0));
  	request.setOutput("name", "" + session.getName(0));
  	request.setOutput("ownerlogin", session.getOwnerLogin(0));
  	// Mirrors the input mapping: 0 is reported as "User" and anything else as "Group".
  	if(session.getOwnerType(0) == 0)
  		request.setOutput("ownertype", "User");
  	else
  		request.setOutput("ownertype", "Group");
    
    // pushOutput emits the single output row; traffic is logged only on this success path.
    request.pushOutput();
    SharePointProps.logSoapTraffic(request, session);
  }

	public String getDescription() {
		StringBuilder result = new StringBuilder();
		result.append("<rsb:info desc='Adds groups to the SharePoint site.'>");
		
		result.append(ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix));

		// The shared connection inputs come first, followed by the inputs specific to this
		// command.
		result.append(SharePointProps.allInputs);
		
		// additional
		result.append("<input name=name#               desc='The name of the role to be added.' required='true'/>");
		result.append("<input name=description#        desc='A description for the role.' />");
		result.append("<input name=ownerlogin#         desc='The user name of the owner of the group. This value should be in the format: DOMAIN\\username.' />");
		result.append("<input name=ownertype#          desc='The type of owner. User or group.' />");
		result.append("<input name=defaultlogin# \t    desc='The user name of the default user for the group. This value should be in the format: DOMAIN\\username.' />");
		
		// standard properties
		result.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />");
    result.append("<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>");
		
		// output
		result.append("<output name=description        desc='A description of the group.' />");
		result.append("<output name=name               desc='The name of the group.' />");
		result.append("<output name=ownerlogin         desc='The user name of the owner of the group. This value should be in the format: DOMAIN\\username.' />");
		result.append("<output name=ownertype          desc='The type of owner. User or group.' />");
		result.append("<output name=defaultlogin \t    desc='The user name of the default user for the group. This value should be in the format: DOMAIN\\username.' />");
		
		result.append("</rsb:info>");
		return result.toString();
	}

  /**
   * Both onValue and onMessage ignore their arguments; no per-value or message handling happens
   * here.
   */
  public void onValue(int row, String text) {
  }

  /**
   * BooleanSupport decides from the stored request and the current accept[0]. Any Throwable is
   * swallowed, so accept[0] keeps the value it had when the error occurred.
   */
  public void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
    try {
      accept[0] = BooleanSupport.checkCertificate(request, certificate, accept[0]);
    }
    catch (Throwable ignore) {
    }
  }

  public void onMessage(String messageText) {
  }
}
