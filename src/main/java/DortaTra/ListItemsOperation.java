package DortaTra;

/**
 * This operation lists the items of a list (or the documents of a library): each field under its
 * internal name, with title, id, created, modified, createdby, modifiedby, version and contenttype.
 * Each row carries nextpage, the position of the next page and the count of rows so far; given back
 * as input, the listing goes on from there.
 */
public class ListItemsOperation implements CommandInterface
{
	public String getDescription()
	{
		return buildDescription();
	}

	protected String buildDescription()
	{
		return "<rsb:info desc='Lists all the items of a list on a SharePoint site.'>"
			+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
			+ SharePointProps.allInputs
			+ SharePointProps.listInput
			+ "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />"
			+ "<input name=fields          desc='Comma separated list of item fields that should be included in the results. Use \"*\" to list all available fields.'/>"
			+ "<input name=subfolder       desc='The subfolder url of the list. Default \"*\" means get all.' default='*'/>"
			+ "<input name=filter          desc='The filter used to search the items. Use CAML query string.'/>"
			+ "<input name=maxresults      desc='The maximum number of results for the service to return per request. Default -1 means get all.' default='-1' />"
			+ "<input name=nextpage        desc='The position to go on from, as a previous row gave it.'/>"
			+ "<output name=title          desc='The title of the item.'/>"
			+ "<output name=id             desc='The ID of the item.' />"
			+ "<output name=nextpage       desc='The position of the next page.' />"
			+ "<output name=*              desc='The fields of the item.' />"
			+ "</rsb:info>";
	}

	/**
	 * The fields requested besides those given.
	 */
	protected String getExtraOptions()
	{
		return "";
	}

	/**
	 * Writes a field of the item.
	 */
	protected void mapField(ActionContext c, String name, String stringVal) throws ServiceException
	{
		c.setOutput(name, stringVal);
		String[][] common = { { "Title", "title" }, { "ID", "id" }, { "Created", "created" }, { "Modified", "modified" }, { "Author", "createdby" },
				{ "Editor", "modifiedby" }, { "_UIVersionString", "version" }, { "ContentType", "contenttype" } };
		for (int i = 0; i < common.length; i++) {
			if (name.equals(common[i][0]) && !name.equalsIgnoreCase(common[i][1]))
				c.setOutput(common[i][1], stripLookupPrefix(stringVal));
		}
	}

	/**
	 * Takes the lookup id off a value ("12;#Name" is Name).
	 */
	protected String stripLookupPrefix(String value)
	{
		return value != null && value.indexOf(";#") >= 0 ? value.substring(value.indexOf(";#") + 2) : value;
	}

	public void execute(ActionContext ctx) throws ServiceException
	{
		ProviderConfigClient client = new ProviderConfigClient(this);
		SharePointProps.applyConnectionSettings(ctx, client);
		String list = PlatformSupport.valueOrDefault(ctx.getInput("library"), ctx.getInput("list"));
		String fields = PlatformSupport.valueOrDefault(ctx.getInput("fields"), "");
		for (int i = 0; i < ctx.getInputCount("internalname"); i++)
			fields += "," + ctx.getInputAt("internalname", i);
		String filter = PlatformSupport.valueOrDefault(ctx.getInput("filter"), "");
		if (filter.length() == 0 && !PlatformSupport.isNullOrEmpty(ctx.getInput("rec:id")))
			filter = "<Where><Eq><FieldRef Name=\"ID\"/><Value Type=\"Counter\">" + XmlUtil.escapeXml(ctx.getInput("rec:id")) + "</Value></Eq></Where>";
		String[] page = PlatformSupport.valueOrDefault(ctx.getInput("nextpage"), "").split("\n");
		int max = PlatformSupport.toInt(ctx.getInput("maxresults"), -1);
		int count = page.length > 1 ? PlatformSupport.toInt(page[1], 0) : 0;

		client.config("IncludedFields=" + (fields.replace(",", "").length() == 0 || fields.equals("*") ? "" : fields + "," + getExtraOptions()));
		client.config("Subfolder=" + PlatformSupport.valueOrDefault(ctx.getInput("subfolder"), ""));
		client.config("QueryOptions=" + PlatformSupport.valueOrDefault(ctx.getInput("queryoptions"), ""));
		client.config("ExpandRecurrence=" + PlatformSupport.toBoolean(ctx.getInput("expandrecurrence"), false));
		client.config("ListItemCollectionPositionNext=" + page[0]);
		client.config("RowLimit=" + (max > 0 ? "" + max : ""));
		client.setQuery(filter.length() == 0 || filter.startsWith("<Query") ? filter : "<Query>" + filter + "</Query>");
		try {
			client.setList(list);
			do {
				client.getListItems();
				SharePointProps.logSoapTraffic(ctx, client);
				String next = client.config("ListItemCollectionPositionNext");
				for (int i = 0; i < client.getItemCount(); i++) {
					for (int j = 0; j < client.getFieldCount(i); j++) {
						client.selectField(i, j);
						String name = client.getFieldName(i);
						mapField(ctx, name.startsWith("ows_") ? name.substring(4) : name, client.getFieldValue(i));
					}
					count++;
					ctx.setOutput("nextpage", next.length() > 0 ? next + "\n" + count : "");
					ctx.pushOutput();
				}
			} while (max <= 0 && client.config("ListItemCollectionPositionNext").length() > 0);
		} catch (ClientException e) {
			SharePointProps.logSoapTrafficAndError(ctx, client, e);
			throw new ActionException(e);
		}
	}
}
