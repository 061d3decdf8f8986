package DortaTra;

public class DeleteUserFromRoleOperation implements CommandInterface {

    public void execute(ActionContext request) throws ServiceException {
	HttpClientSession client = new HttpClientSession();
	SharePointProps.applyConnectionSettings(request, client);
	try {
	    client.deleteUserFromRole(request.getInput("role"), request.getInput("loginname"));
	} catch (ClientException e) {
	    SharePointProps.logSoapTrafficAndError(request, client, e);
	    throw new ActionException(e);
	}
	request.setOutput("loginname", request.getInput("loginname"));
	request.setOutput("role", request.getInput("role"));
	request.pushOutput();
	SharePointProps.logSoapTraffic(request, client);
    }

    public String getDescription() {
	return "<rsb:info desc='Removes the specified user from a role.'>"
		+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
		+ SharePointProps.allInputs
		+ "<input name=loginname          desc='The login name of the user.' required='true'/>"
		+ "<input name=role               desc='The name of the role.' required='true'/>"
		+ "<output name=loginname         desc='The login name of the user.' />"
		+ "<output name=role              desc='The name of the role.' />"
		+ "</rsb:info>";
    }
}
