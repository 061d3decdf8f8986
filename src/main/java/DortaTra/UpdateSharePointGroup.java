/*
 * Operation that updates one SharePoint group. execute configures an HttpClientSession from the
 * context and copies each non-empty input into slot 0. It then calls updateGroup, and writes slot
 * 0 back as outputs in a single pushed record. On a client error it logs traffic and the error and
 * rethrows, skipping the outputs. verifyCertificate decides server certificates using the stored
 * context.
 */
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
	public void execute(ActionContext ctx) throws ServiceException
	{
		// Stored so verifyCertificate, called during the request, can reach the context.
		context = ctx;

		// Create the client session.
		client = new HttpClientSession();
		SharePointProps.applyConnectionSettings(ctx, client);
		if (PlatformSupport.usePlatformHttpClient()) {
			PlatformSupport.configure(ctx, null);
			client.config("UsePlatformHTTPClient=true");
		}
		try {
			// Reset comes before the setters so no earlier group data remains in slot 0.
			client.reset();

			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("name")))
				client.setGroupName(0, ctx.getInputAt("name", 0));
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("newname")))
				client.setNewGroupName(0, ctx.getInputAt("newname", 0));
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("description")))
				client.setDescription(0, ctx.getInputAt("description", 0));
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("ownerlogin")))
				client.setOwnerLogin(0, ctx.getInputAt("ownerlogin", 0));
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("defaultlogin")))
				client.setDefaultLogin(0, ctx.getInputAt("defaultlogin", 0));
			// "user" in any case maps to owner type 0; every other value maps to 1.
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("ownertype")))
				if (ctx.getInputAt("ownertype", 0).toLowerCase().equals("user"))
					client.setOwnerType(0, 0);
				else
					client.setOwnerType(0, 1);
							
			client.updateGroup();
		}
		catch(ClientException e)
		{
			// Provide as much information about the exception as possible.
			SharePointProps.logSoapTrafficAndError(ctx, client, e);
			// Wrapping happens after logging, so the traffic and error are recorded before the
			// operation fails.
			throw new ActionException(e);
		}

		// Values are read back after the update, so outputs show what the session holds, not just
		// the inputs.
		ctx.setOutput("defaultlogin", client.getDefaultLogin(0));
		ctx.setOutput("description", client.getDescription(0));
		ctx.setOutput("name", client.getGroupName(0) + "");
		ctx.setOutput("ownerlogin", client.getOwnerLogin(0));
		// Mirrors the input mapping: 0 is reported as User, anything else as Group.
		if (client.getOwnerType(0) == 0)
			ctx.setOutput("ownertype", "User");
		else
			ctx.setOutput("ownertype", "Group");

		// Compose the results.
		ctx.pushOutput();
		// Traffic is logged after the outputs are pushed.
		SharePointProps.logSoapTraffic(ctx, client);
	}

	/**
	 * Set at the start of execute; verifyCertificate reads it.
	 */
	private ActionContext context;
	private HttpClientSession client;

	public void handleMessage(String message) {}

	public void handleOutput(int index, String value) {}

	public void verifyCertificate(byte[] certificate, String subject, String issuer,
		String status, boolean[] accept)
	{
		try {
			// The current accept value is passed in as the default. If the check throws, accept[0]
			// keeps whatever it held.
			accept[0] = BooleanSupport.checkCertificate(context, certificate,
				accept[0]);
		} catch(Throwable ex) {}
	}
}
