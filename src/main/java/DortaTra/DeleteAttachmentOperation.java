package DortaTra;

/**
 * This operation deletes an attachment of a list item, given its URL
 * ({site}/Lists/{list}/Attachments/{itemid}/{file}); list and itemid default to the URL's.
 */
public class DeleteAttachmentOperation implements CommandInterface
{
	public String getDescription()
	{
		return "<rsb:info desc='Deletes an attachment of an item of a list on a SharePoint site.'>"
			+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
			+ SharePointProps.allInputs
			+ "<input name=url          desc='The URL of the attachment.' required='true'/>"
			+ "<input name=list         desc='The list of the item; the one in the URL when empty.'/>"
			+ "<input name=itemid       desc='The ID of the item; the one in the URL when empty.'/>"
			+ "<output name=result      desc='Boolean value indicating whether the operation was successful.' />"
			+ "</rsb:info>";
	}

	public void execute(ActionContext ctx) throws ServiceException
	{
		String url = PlatformSupport.valueOrDefault(ctx.getInput("url"), "");
		String[] parts = url.split("/");
		int at = url.lastIndexOf("/Attachments/") < 0 ? -1 : url.substring(0, url.lastIndexOf("/Attachments/")).split("/").length;
		if (at < 1 || parts.length < at + 3)
			throw ExceptionFactory.create("SharePoint Exception", "The attachment URL {0} does not name a list item.", new Object[] { url });
		ProviderConfigClient client = new ProviderConfigClient(this);
		SharePointProps.applyConnectionSettings(ctx, client);
		try {
			client.setList(PlatformSupport.valueOrDefault(ctx.getInput("list"), parts[at - 1]));
			client.deleteAttachment(PlatformSupport.valueOrDefault(ctx.getInput("itemid"), parts[at + 1]), url);
		} catch (ClientException e) {
			SharePointProps.logSoapTrafficAndError(ctx, client, e);
			throw new ActionException(e);
		}
		SharePointProps.logSoapTraffic(ctx, client);
		ctx.setOutput("result", "true");
	}
}
