package DortaTra;

/**
 * This operation adds a folder to a document library (library, or library/subfolder to add it under).
 */
public class AddFolderOperation implements CommandInterface
{
	public String getDescription()
	{
		return "<rsb:info desc='Adds a folder to a document library on a SharePoint site.'>"
			+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
			+ SharePointProps.allInputs
			+ SharePointProps.libraryInput
			+ "<input name=name         desc='The name of the folder.' required='true'/>"
			+ "<output name=result      desc='Boolean value indicating whether the operation was successful.' />"
			+ "</rsb:info>";
	}

	public void execute(ActionContext ctx) throws ServiceException
	{
		String library = PlatformSupport.valueOrDefault(ctx.getInput("library"), "");
		ProviderConfigClient client = new ProviderConfigClient(this);
		SharePointProps.applyConnectionSettings(ctx, client);
		if (library.indexOf('/') > 0)
			client.config("Subfolder=/" + library);
		try {
			client.setList(library.indexOf('/') > 0 ? library.substring(0, library.indexOf('/')) : library);
			client.addItem();
			client.setFieldCount(0, 2);
			client.selectField(0, 0);
			client.setFieldName(0, "FSObjType");
			client.setFieldValue(0, "1");
			client.selectField(0, 1);
			client.setFieldName(0, "BaseName");
			client.setFieldValue(0, XmlUtil.escapeXml(ctx.getInput("name")));
			client.addItems();
		} catch (ClientException e) {
			SharePointProps.logSoapTrafficAndError(ctx, client, e);
			throw new ActionException(e);
		}
		SharePointProps.logSoapTraffic(ctx, client);
		ctx.setOutput("result", "true");
	}
}
