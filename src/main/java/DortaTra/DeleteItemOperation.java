package DortaTra;

/**
 * This operation deletes an item (itemid; fileref for a document) from a list.
 */
public class DeleteItemOperation implements CommandInterface
{
	public String getDescription()
	{
		return "<rsb:info desc='Deletes an item from a list on a SharePoint site.'>"
			+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
			+ SharePointProps.allInputs
			+ SharePointProps.listInput
			+ "<input name=itemid       desc='The ID of the item to delete.' required='true'/>"
			+ "<input name=fileref      desc='The URL of the file, when the item is a document.'/>"
			+ "<output name=result      desc='Boolean value indicating whether the operation was successful.' />"
			+ "</rsb:info>";
	}

	public void execute(ActionContext ctx) throws ServiceException
	{
		ProviderConfigClient client = new ProviderConfigClient(this);
		SharePointProps.applyConnectionSettings(ctx, client);
		boolean file = !PlatformSupport.isNullOrEmpty(ctx.getInput("fileref"));
		try {
			client.setList(ctx.getInput("list"));
			client.addItem();
			client.setFieldCount(0, file ? 2 : 1);
			client.selectField(0, 0);
			client.setFieldName(0, "ID");
			client.setFieldValue(0, XmlUtil.escapeXml(ctx.getInput("itemid")));
			if (file) {
				client.selectField(0, 1);
				client.setFieldName(0, "FileRef");
				client.setFieldValue(0, XmlUtil.escapeXml(ctx.getInput("fileref")));
			}
			client.deleteItems();
		} catch (ClientException e) {
			SharePointProps.logSoapTrafficAndError(ctx, client, e);
			throw new ActionException(e);
		}
		SharePointProps.logSoapTraffic(ctx, client);
		ctx.setOutput("result", "true");
	}
}
