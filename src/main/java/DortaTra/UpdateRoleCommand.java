package DortaTra;

/**
 * Updates a role.
 */
public class UpdateRoleCommand implements CommandInterface {

	private HttpClientSession client;
	private ActionContext arguments;
	
	/**
	 * @see CommandInterface#execute(ActionContext)
	 */
	public void execute(ActionContext args) throws ServiceException {

		arguments = args;
		client = new HttpClientSession();
		ActionSupport.applyConnectionSettings(args, client);		
		
		if (PlatformSupport.usePlatformHttpClient()) {
			PlatformSupport.configure(args, (String[]) null);
			client.config("UsePlatformHTTPClient=true");
		}

		try {
		
			client.reset();

			if (!PlatformSupport.isNullOrEmpty(args.getInput("name"))) {
				client.setName(0, args.getInput("name"));
			}
			if (!PlatformSupport.isNullOrEmpty(args.getInput("loginname"))) {
				client.setLoginName(0, args.getInput("loginname"));
			}
			if (!PlatformSupport.isNullOrEmpty(args.getInput("email"))) {
				client.setEmail(0, args.getInput("email"));
			}
			if (!PlatformSupport.isNullOrEmpty(args.getInput("notes"))) {
				client.setNotes(0, args.getInput("notes"));
			}
			client.updateRole();
		} catch (ClientException e) {
			ActionSupport.logSoapTrafficAndError(args, client, e);
			throw new ActionException(e);
		}
		
		args.setOutput("name", client.getName(0));
		args.setOutput("loginname", client.getLoginName(0));
		args.setOutput("email", "" + client.getEmail(0));
		args.setOutput("notes", "" + client.getNotes(0));
		args.setOutput("groupname", "" + args.getInput("groupname"));
		args.pushOutput();
		ActionSupport.logSoapTraffic(args, client);
		
	}

	/**
	 * @see CommandInterface#getDescription()
	 */
	public String getDescription() {
	
		return 
		"<rsb:info desc='Updates a specified role.'>" + 
			ProviderSchema.opsNamespace(ActionSupport.namespaces) + 
			ActionSupport.allInputs +
			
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
				this.arguments, 
				cert, 
				approve[0]
			);
		} catch (Throwable t) {}
	}
}
