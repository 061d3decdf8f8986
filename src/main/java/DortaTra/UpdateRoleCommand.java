package DortaTra;

/**
 * Updates a role.
 */
public class UpdateRoleCommand implements CommandInterface {

	private HttpClientSession client;
	private ActionContext context;
	
	/**
	 * @see CommandInterface#execute(ActionContext)
	 */
	public void execute(ActionContext ctx) throws ServiceException {

		context = ctx;
		client = new HttpClientSession();
		SharePointProps.applyConnectionSettings(ctx, client);		
		
		if (PlatformSupport.usePlatformHttpClient()) {
			PlatformSupport.configure(ctx, null);
			client.config("UsePlatformHTTPClient=true");
		}

		try {
		
			client.reset();

			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("name"))) {
				client.setName(0, ctx.getInput("name"));
			}
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("loginname"))) {
				client.setLoginName(0, ctx.getInput("loginname"));
			}
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("email"))) {
				client.setEmail(0, ctx.getInput("email"));
			}
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("notes"))) {
				client.setNotes(0, ctx.getInput("notes"));
			}
			client.updateUser();
		} catch (ClientException e) {
			SharePointProps.logSoapTrafficAndError(ctx, client, e);
			throw new ActionException(e);
		}
		
		ctx.setOutput("name", client.getName(0));
		ctx.setOutput("loginname", client.getLoginName(0));
		ctx.setOutput("email", "" + client.getEmail(0));
		ctx.setOutput("notes", "" + client.getNotes(0));
		ctx.setOutput("groupname", "" + ctx.getInput("groupname"));
		ctx.pushOutput();
		SharePointProps.logSoapTraffic(ctx, client);
		
	}

	/**
	 * @see CommandInterface#getDescription()
	 */
	public String getDescription() {
	
		return 
		"<rsb:info desc='Updates a specified role.'>" + 
			ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix) + 
			SharePointProps.allInputs +
			
			//input Arguments
			"<input name=loginname          desc='The login name of the user.'"
			+ " required='true' />" + 
			"<input name=name               desc='The name of the role to be added.'/>"+
			"<input name=email              desc='The email address of the user.' />"+
			"<input name=notes              desc='Optional notes concerning the user.' />"+
			"<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" + 
			"<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" +
			//output Arguments
			"<output name=name              desc='The name of the role to be added.'/>"+
			"<output name=loginname         desc='The login name of the user.' />"+			
			"<output name=email             desc='The email address of the user.' />"+
			"<output name=notes             desc='Optional notes concerning the user.' />"+

		"</rsb:info>"; 
	}

	public void onWarning(String message) {}
	public void onStatus(int level, String message) {}	

	/**
	 * Called when a certificate needs to be checked.
	 */
	public void checkCertificate(
		byte[] cert, 
		String issuer, 
		String subject, 
		String thumbprint, 
		boolean[] approve)
	{
		try {
			approve[0] = BooleanSupport.checkCertificate(
				this.context, 
				cert, 
				approve[0]
			);
		} catch (Throwable t) {}
	}
}
