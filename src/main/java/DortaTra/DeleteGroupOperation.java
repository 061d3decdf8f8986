package DortaTra;

public class DeleteGroupOperation implements CommandInterface {

    public void execute(ActionContext request) throws ServiceException {
	HttpClientSession client = new HttpClientSession();
	SharePointProps.applyConnectionSettings(request, client);
	try {
	    client.deleteGroup(request.getInput("name"));
	} catch (ClientException e) {
	    SharePointProps.logSoapTrafficAndError(request, client, e);
	    throw new ActionException(e);
	}
	request.setOutput("name", request.getInput("name"));
	request.pushOutput();
	SharePointProps.logSoapTraffic(request, client);
    }

    public String getDescription() {
	return "<rsb:info desc='Deletes the specified group.'>"
		+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
		+ SharePointProps.allInputs
		+ "<input name=name               desc='The name of the group.' required='true'/>"
		+ "<output name=name              desc='The name of the group.' />"
		+ "</rsb:info>";
    }
}
