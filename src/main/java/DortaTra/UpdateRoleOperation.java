package DortaTra;

/**
 * Updates a role: its name, description and permissions.
 */
public class UpdateRoleOperation implements CommandInterface {

	public void execute(ActionContext a) throws ServiceException {
		HttpClientSession request = new HttpClientSession();
		SharePointProps.applyConnectionSettings(a, request);
		try {
			request.reset();
			request.setName(0, a.getInput("name"));
			if (!PlatformSupport.isNullOrEmpty(a.getInput("newname")))
				request.setNewName(0, a.getInput("newname"));
			request.setDescription(0, a.getInput("description"));
			request.setPermissions(0, NumberParser.parse(a.getInput("permissions")));
			request.updateRole();
		} catch (ClientException e) {
			SharePointProps.logSoapTrafficAndError(a, request, e);
			throw new ActionException(e);
		}
		a.setOutput("name", request.getName(0));
		a.setOutput("description", request.getDescription(0));
		a.setOutput("permissions", "" + request.getPermissions(0));
		a.pushOutput();
		SharePointProps.logSoapTraffic(a, request);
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
