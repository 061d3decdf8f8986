package DortaTra;

/**
 * Updates a role: its name, description and permissions.
 */
public class UpdateRoleOperation implements CommandInterface {

	public void execute(ActionContext ctx) throws ServiceException {
		HttpClientSession client = new HttpClientSession();
		SharePointProps.applyConnectionSettings(ctx, client);
		try {
			client.reset();
			client.setName(0, ctx.getInput("name"));
			if (!PlatformSupport.isNullOrEmpty(ctx.getInput("newname")))
				client.setNewName(0, ctx.getInput("newname"));
			client.setDescription(0, ctx.getInput("description"));
			client.setPermissions(0, NumberParser.parse(ctx.getInput("permissions")));
			client.updateRole();
		} catch (ClientException e) {
			SharePointProps.logSoapTrafficAndError(ctx, client, e);
			throw new ActionException(e);
		}
		ctx.setOutput("name", client.getName(0));
		ctx.setOutput("description", client.getDescription(0));
		ctx.setOutput("permissions", "" + client.getPermissions(0));
		ctx.pushOutput();
		SharePointProps.logSoapTraffic(ctx, client);
	}

	public String getDescription() {
		return "<rsb:info desc='Updates a specified role.'>"
			+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
			+ SharePointProps.allInputs
			+ "<input name=name                desc='The name of the role to be updated.' required='true'/>"
			+ "<input name=newname             desc='A new name for the role if it is being renamed.'/>"
			+ "<input name=description         desc='A description for the role.' />"
			+ "<input name=permissions         desc='A long representing the permissions for the role.' />"
			+ "<output name=name               desc='The name of the role.' />"
			+ "<output name=description        desc='A description for the role.' />"
			+ "<output name=permissions        desc='A long representing the permissions for the role.' />"
			+ "</rsb:info>";
	}
}
