/*
 * Removes a view from a SharePoint list. execute builds a ViewsClient with this object as its
 * handler, applies the connection settings from the context, may switch the client to the platform
 * HTTP client, and then calls deleteView with the list and viewid inputs. On success it logs the
 * SOAP traffic and sets result to true. Any exception is logged together with the traffic and
 * rethrown as an ActionException. The callback methods here are empty except verifyCertificate,
 * which uses the context that execute stored.
 */
package DortaTra;

public class DeleteView implements CommandInterface, ServiceHandler {
    /**
     * Set first thing in execute, before deleteView runs, so that verifyCertificate can pass it to
     * BooleanSupport.checkCertificate; it stays null until execute is called.
     */
    private ActionContext context;
	public void execute(ActionContext context) throws ServiceException
	{
        this.context = context;
		ViewsClient config = new ViewsClient(this);
		SharePointProps.applyConnectionSettings(context, config);
        // When the platform HTTP client is chosen, the context is configured first and the client
        // is then told through a config string to use it.
        if (PlatformSupport.usePlatformHttpClient())
        {
            PlatformSupport.configure(context, null);
            config.config("UsePlatformHTTPClient=true");
        }
		// Both inputs are passed on as getInput returns them; neither is checked here.
		config.setList(context.getInput("list"));
        config.setViewId(context.getInput("viewid"));

        try {
            config.deleteView();
            // Traffic is logged here only after deleteView returns; on failure the catch block
            // logs it together with the error.
            SharePointProps.logSoapTraffic(context, config);
            context.setOutput("result","true");
            context.log("Successfully deleted the view." , null);
        }
        catch (Exception e) {
            SharePointProps.logSoapTrafficAndError(context, config, e);
            // Every failure, checked or not, leaves this method as an ActionException built from
            // the original exception.
            throw new ActionException(e);
        }
	}

	/**
	 * Returns the rsb:info schema this action advertises; list and viewid are the input names that
	 * execute reads.
	 */
	public String getDescription() 
	{
        return "<rsb:info description='Updates a specified view.' >" 
        			+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix) 
                    + SharePointProps.allInputs 
                    + "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" 
                    + "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>"                
					+ "<input name=viewid           desc='The id of the view you wish to delete.' required='true'/>"
					+ "<input name=list             desc='The list to add the view to.'/>"
					+ "<output name=result          desc='Boolean value indicating whether the operation was successful.' />"
					+ "<output name=viewid          desc='The id of the view.'/>"
					+ "<output name=name            desc='The name of the view.' required='true'/>"
					+ "<output name=list            desc='The list to add the view to.' required='true'/>"
					+ "<output name=fields          desc='Fields the view exposes.'/>"
					+ "<output name=isdefault       desc='Boolean indicating if the view is the default view.' default='false'/>"
					+ "<output name=query           desc='A query for the view.'/>"
					+ "<output name=type            desc='The type view.'/>"
				+ "</rsb:info>";
	}

	public void reportStatus(int progress, String text) {
	}


	public void reportWarning(int code, String description) {
	}


	public void reportRequest(String arg0, String arg1, String arg2,
			String arg3, String arg4, String arg5, String arg6, boolean arg7) {
	}


	public void reportTransfer(String arg0, String arg1, String arg2,
			long arg3, String arg4, String arg5) {
	}


	public void reportProgress(int progress) {
	}

	public void reportInfo(int infoCode, String description) {
	}

	/**
	 * Takes the current accept flag from accept[0] and replaces it with the result of
	 * BooleanSupport.checkCertificate, which is given the context stored by execute.
	 */
	public void verifyCertificate(byte[] certificate, String subject, String issuer,
			String status, boolean[] accept) {
        try {
            // Any Throwable from the check is swallowed, which leaves accept[0] unchanged.
            accept[0] = BooleanSupport.checkCertificate(context, certificate, accept[0]);
        } catch (Throwable t) {}


	}

	public void reportName(String name) {
	}


	public void reportCount(int count) {
	}


	public void reportData(int level, long size, int dataSize, byte[] data) {
	}


	public void reportMessage(String arg0, String arg1, String arg2,
			String arg3, boolean arg4) {
	}

}
