package DortaTra;

/**
 * This operation lists the valid terms of a managed metadata column: it reads the column's
 * term store and term set from the list's fields, then the terms of that set.
 */
public class GetValidTermsOperation
        extends OperationBase implements CommandInterface
{
	public void execute(ActionContext _ctx)
			throws ServiceException
	{
		prepare(_ctx);

		String column = _ctx.getInput("columnname");
		DataItem[] columns = _ctx.query(new SharePointListInfo(), params);

		for (int x = 0; x < columns.length; x++)
		{
			if (column.equalsIgnoreCase(columns[x].getAttribute("name")) || column.equalsIgnoreCase(columns[x].getAttribute("displayname")))
			{
				if (PlatformSupport.isNullOrEmpty(columns[x].getAttribute("termsetid")))
					throw ExceptionFactory.create("SharePoint Exception", "The column {0} is not a managed metadata column.", column);

				params.setAttribute("termsetid", columns[x].getAttribute("termsetid"));
				params.setAttribute("termstoreid", columns[x].getAttribute("termstoreid"));
				if (!PlatformSupport.isNullOrEmpty(_ctx.getInput("localeid")))
					params.setAttribute("lcid", _ctx.getInput("localeid"));

				_ctx.invoke(new TermStoreClient(), params);
				return;
			}
		}

		throw ExceptionFactory.create("SharePoint Exception", "The column {0} does not exist in the list {1}.", column, _ctx.getInput("list"));
	}

	public String getDescription()
	{
		return "<rsb:info desc='Gets the valid terms of a managed metadata column of a list.'>"
				+ ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
				+ SharePointProps.allInputs
				+ SharePointProps.listInput
				+ "<input name=columnname   desc='The name of the column to get valid terms for.' required='true'/>"
				+ "<input name=localeid     desc='The locale ID of the terms.' default='1033'/>"
				+ "<output name=*           desc='The fields of the terms, as TermStoreClient outputs them.' />"
				+ "</rsb:info>";
	}
}
