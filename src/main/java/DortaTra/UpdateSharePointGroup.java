package DortaTra;

public class UpdateSharePointGroup
	implements CommandInterface
{
	/**
	 * Describes the operation's inputs and outputs.
	 */
	public String getDescription()
	{
		return
			"<rsb:info desc='Adds groups to the SharePoint site.'>" +
			ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix) +
			SharePointProps.allInputs +
			"<input name=name                desc='The name of the group to be updated.' required='true'/>" +
			"<input name=newname             desc='A new name for the group if it is being renamed.'/>" +
			"<input name=description         desc='A description for the group.' />" +
			"<input name=ownerlogin          desc='The user name of the owner of the group. This value should be in the format: DOMAIN\\username.' />" +
			"<input name=ownertype           desc='The type of owner. User or group.' />" +
			"<input name=defaultlogin  \t    desc='The user name of the default user for the group. This value should be in the format: DOMAIN\\username.' />" +
			"<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" +
			"<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other " +
                                    "certificate will be rejected. This can take the form of a full PEM certificate, "+
                                    "the path to a file containing the certificate, the public key, the MD5 thunbprint "+
                                    "or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" +
			"<output name=description        desc='A description of the group.' />" +
			"<output name=name               desc='The name of the group.' />" +
			"<output name=ownerlogin         desc='The user name of the owner of the group. This value should be in the format: DOMAIN\\username.' />" +
			"<output name=ownertype          desc='The type of owner. User or group.' />" +
			"<output name=defaultlogin \t    desc='The user name of the default user for the group. This value should be in the format: DOMAIN\\username.' />" +
			"</rsb:info>";
	}

	/**
	 * An invocation of the operation.
	 */
	public void execute(ActionContext a) throws ServiceException
	{
		context = a;

		// Create the client session.
		request = new HttpClientSession();
		SharePointProps.applyConnectionSettings(a, request);
		if (PlatformSupport.usePlatformHttpClient()) {
			PlatformSupport.configure(a, (String[]) null);
			request.config("UsePlatformHTTPClient=true");
		}
		try {
			request.reset();

			if (!PlatformSupport.isNullOrEmpty(a.getInput("name")))
				request.setGroupName(0, a.getInputAt("name", 0));
			if (!PlatformSupport.isNullOrEmpty(a.getInput("newname")))
				request.setNewGroupName(0, a.getInputAt("newname", 0));
			if (!PlatformSupport.isNullOrEmpty(a.getInput("description")))
				request.setDescription(0, a.getInputAt("description", 0));
			if (!PlatformSupport.isNullOrEmpty(a.getInput("ownerlogin")))
				request.setOwnerLogin(0, a.getInputAt("ownerlogin", 0));
			if (!PlatformSupport.isNullOrEmpty(a.getInput("defaultlogin")))
				request.setDefaultLogin(0, a.getInputAt("defaultlogin", 0));
			if (!PlatformSupport.isNullOrEmpty(a.getInput("ownertype")))
				if (a.getInputAt("ownertype", 0).toLowerCase().equals("user"))
					request.setOwnerType(0, 0);
				else
					request.setOwnerType(0, 1);
							
			request.updateGroup();
		}
		catch(ClientException e)
		{
			// Provide as much information about the exception as possible.
			SharePointProps.logSoapTrafficAndError(a, request, e);
			throw new ActionException(e);
		}

		a.setOutput("defaultlogin", request.getDefaultLogin(0));
		a.setOutput("description", request.getDescription(0));
		a.setOutput("name", request.getGroupName(0) + "");
		a.setOutput("ownerlogin", request.getOwnerLogin(0));
		if (request.getOwnerType(0) == 0)
			a.setOutput("ownertype", "User");
		else
			a.setOutput("ownertype", "Group");

		// Compose the results.
		a.pushOutput();
		SharePointProps.logSoapTraffic(a, request);
	}

	private ActionContext context;
	private HttpClientSession request;

	public void handleMessage(String message) {}

	public void handleOutput(int index, String value) {}

	public void verifyCertificate(byte[] certificate, String subject, String issuer,
		String status, boolean[] accept)
	{
		try {
			accept[0] = BooleanSupport.checkCertificate(context, certificate,
				accept[0]);
		} catch(Throwable ex) {}
	}
}
