package DortaTra;

public class DeleteUserFromGroupOperation implements CommandInterface {

    public void execute(ActionContext request) throws ServiceException {
	HttpClientSession client = new HttpClientSession();
	SharePointProps.applyConnectionSettings(request, client);
	try {
	    client.deleteUserFromGroup(request.getInput("group"), request.getInput("loginname"));
	} catch (ClientException e) {
	    SharePointProps.logSoapTrafficAndError(request, client, e);
	    throw new ActionException(e);
	}
	request.setOutput("loginname", request.getInput("loginname"));
	request.setOutput("group", request.getInput("group"));
	request.pushOutput();
	SharePointProps.logSoapTraffic(request, client);
    }

    public String getDescription() {
	return "<rsb:info desc='Removes the specified user from a group.'>"
		+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
		+ SharePointProps.allInputs
		+ "<input name=loginname          desc='The login name of the user.' required='true'/>"
		+ "<input name=group              desc='The name of the group.' required='true'/>"
		+ "<output name=loginname         desc='The login name of the user.' />"
		+ "<output name=group             desc='The name of the group.' />"
		+ "</rsb:info>";
    }
}
