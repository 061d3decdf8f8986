package DortaTra;

public class DeleteUserOperation implements CommandInterface {

    public void execute(ActionContext request) throws ServiceException {
	HttpClientSession client = new HttpClientSession();
	SharePointProps.applyConnectionSettings(request, client);
	try {
	    client.deleteUser(request.getInput("loginname"));
	} catch (ClientException e) {
	    SharePointProps.logSoapTrafficAndError(request, client, e);
	    throw new ActionException(e);
	}
	request.setOutput("loginname", request.getInput("loginname"));
	request.pushOutput();
	SharePointProps.logSoapTraffic(request, client);
    }

    public String getDescription() {
	return "<rsb:info desc='Removes the specified user from the site.'>"
		+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
		+ SharePointProps.allInputs
		+ "<input name=loginname          desc='The login name of the user.' required='true'/>"
		+ "<output name=loginname         desc='The login name of the user.' />"
		+ "</rsb:info>";
    }
}
