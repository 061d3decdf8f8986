package DortaTra;

/**
 * Internal class for adding an attachment to a SharePoint ListItem.
 *
 */
public class AddAttachment implements CommandInterface, ListQueryListener {
	private ActionContext context;

	public void onError(int flag, String msg) {}

	public void setRecord(int index, String uniqueId, String linkFilename, String title) {}

	public void onStatusChanged(String stat) {}

	public void onWarning(String warning) {}

	/**
	 * Execute a SOAP call to add an attachment to a SharePoint ListItem. The following inputs are accepted:
	 * list: The List ID.
	 * itemid: The ListItem id to add the attachment to.
	 * file: The name of the file to be added.
	 * @throws ServiceException
	 */
	public void execute(ActionContext context) throws ServiceException {
		// Kept in a field because validateCertificate is a callback during the SOAP call and needs
		// the same context.
		this.context = context;

		//Prepare the HTTP connection
		ProviderConfigClient client = new ProviderConfigClient(this);
		SharePointProps.applyConnectionSettings(context, client);

		if (PlatformSupport.usePlatformHttpClient()) {
			PlatformSupport.configure(context, null);
			client.config("UsePlatformHTTPClient=true");
		}

		// Reads the client's current HttpCookies setting and applies it again as an explicit
		// setting when it is not empty.
		String httpCookies = client.config("HttpCookies");
		if (!PlatformSupport.isNullOrEmpty(httpCookies)) {
			client.config("HttpCookies=" + httpCookies);
		}

		// A missing input becomes an empty string, so the client never receives null for list,
		// item or file.
		String listID = context.getInput("list") == null ? "" : context.getInput("list");
		String item = context.getInput("itemid") == null ? "" : context.getInput("itemid");
		// Backslashes become forward slashes, e.g. "C:\docs\a.txt" becomes "C:/docs/a.txt".
		String filename = context.getInput("file") == null ? "" : context.getInput("file").replace("\\", "/");

		//Make the SOAP call
		try {
			client.setList(listID);
			client.addAttachment(item, filename);
		}
		catch (ClientException e) {
			// The SOAP traffic is logged before rethrowing, so a failed request is still recorded.
			SharePointProps.logSoapTrafficAndError(context, client, e);
			throw new ActionException(e);
		}

		SharePointProps.logSoapTraffic(context, client);

		//Parse the SOAP response
		try {
			// The reply is read from the client's SOAPResponse setting; the path points at the
			// AddAttachmentResult value.
			XmlDocument reader = new XmlDocument(null, client.config("SOAPResponse"));
			reader.setPath("/soap:Envelope/soap:Body/AddAttachmentResponse/AddAttachmentResult/");

			String siteUrl = context.getInput("siteurl");

			// This throw is caught by the handler below, so it is reported as "could not be
			// retrieved".
			if (PlatformSupport.isNullOrEmpty(siteUrl)) throw ExceptionFactory.create("SharePoint Exception", "URL is null or empty.", new Object[0]); 
			siteUrl = siteUrl.endsWith("/") ? siteUrl : siteUrl + "/";

			this.context.setOutput("url", java.net.URI.create(siteUrl).resolve(reader.getValue()).toString());
			this.context.setOutput("result", "True");
			this.context.pushOutput();	
		}
		catch (Exception e) {
			SharePointProps.logSoapTrafficAndError(context, client, e);
			throw ExceptionFactory.create("SharePoint Exception", "The new attachment URL could not be retrieved: {0}", new Object[] { e.getMessage() }); 
		}
	}

	/**
	 * Return the description of the operation.
	 */
	public String getDescription() {
		return this.buildDescription();
	}

	/**
	 * Provide the operation description.
	 */
	protected String buildDescription() {
		String info = "<rsb:info desc='Add an attachment to a SharePoint list item.'>";
		info += ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix);
		info += SharePointProps.allInputs;
		info += SharePointProps.listInput;
		info += "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />";
		info += "<input name=sslcert             desc='The SSL certificate to be accepted from the server. " +
				"Any other certificate will be rejected. This can take the form of a full PEM certificate, " +
				"the path to a file containing the certificate, the public key, the MD5 thunbprint or the " +
				"SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>";
		info += "<input name=file          desc='The path of the local file to be added.'/>";
		info += "<input name=itemid        desc='The id of the item in the list to list attachments for.' required='true' />";
		info += "<output name=url          desc='The url of the attachment.'/>";
		info += "<output name=result       desc='Whether or not the request succeeded.'/>";
		info += "</rsb:info>";
		return info;
	}

	/**
	 * Provide the SOAP object type prefix.
	 * @return an empty prefix
	 */
	protected String getPrefix() {
		return "";
	}

	/**
	 * Callback that validates the server certificate.
	 */
	public void validateCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
		try {
			// accept[0] arrives with the client's own verdict, which is passed in as the default;
			// any throwable rejects the certificate.
			accept[0] = BooleanSupport.checkCertificate(context, certificate, accept[0]);
		}
		catch (Throwable t) { accept[0] = false; }
	}
}
