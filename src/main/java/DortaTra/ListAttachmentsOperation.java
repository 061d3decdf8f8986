package DortaTra;

import java.util.Vector;

/**
 * This operation lists the URLs of the attachments of a list item.
 */
public class ListAttachmentsOperation implements CommandInterface
{
	public String getDescription()
	{
		return "<rsb:info desc='Lists the attachments of an item of a list on a SharePoint site.'>"
			+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
			+ SharePointProps.allInputs
			+ SharePointProps.listInput
			+ "<input name=itemid       desc='The ID of the item.' required='true'/>"
			+ "<output name=url         desc='The URL of the attachment.' />"
			+ "</rsb:info>";
	}

	public void execute(ActionContext ctx) throws ServiceException
	{
		ProviderConfigClient client = new ProviderConfigClient(this);
		SharePointProps.applyConnectionSettings(ctx, client);
		Vector urls;
		try {
			client.setList(ctx.getInput("list"));
			urls = client.listAttachments(ctx.getInput("itemid"));
		} catch (ClientException e) {
			SharePointProps.logSoapTrafficAndError(ctx, client, e);
			throw new ActionException(e);
		}
		SharePointProps.logSoapTraffic(ctx, client);
		for (int i = 0; i < urls.size(); i++) {
			ctx.setOutput("url", (String) urls.get(i));
			ctx.pushOutput();
		}
	}
}
