package DortaTra;

public class InsertListItem extends OperationBase implements CommandInterface, RecordCollector
{

	public void execute(ActionContext ctx) throws ServiceException
	{
		initialize(ctx);

		String reqType = "spsInsert";

		SessionOps langService = (SessionOps) ctx.getService("language.service");
		langService.getFormatter("_query");
		Record connection = langService.getFormatter("_connection");

		String itemId = ctx.getInput("");
		String table = ctx.getInput("table");

		if (table == null)
			throw ExceptionFactory.create("Insert", "The list in which the item is to be inserted must be specified.", new Object[0]);

		int row = 0;
		if (!handleCustomOperation(reqType, this))
		{
			Record record = ctx.createRecord();

			record.setAttribute("connectionobject", connection.getAttribute("connectionobject"));
			record.setAttribute("query:table", table);

			Record[] lists = ((OperationContext) ctx).callForRecords(new GetLists(), record);

			String listName = null;
			for (int i = 0; i < lists.length; i++)
			{
				Record rec = lists[i];
				if (rec.getAttribute("tablename").toLowerCase().equals(table.toLowerCase()))
				{
					listName = rec.getAttribute("internaltablename");
					break;
				}
			}
			params.setAttribute("", itemId);
			params.setAttribute("list", listName);

			Record[] columns = ((OperationContext) ctx).callForRecords(new GetListColumns(), record);
			for (int i = 0; i < columns.length; i++)
			{
				Record rec = columns[i];
				String ctxTag = PlatformSupport.toOutputName(rec.getAttribute("ColumnName"));

				boolean readOnly = TypeUtils.isTrue(rec.getAttribute("IsReadOnly"));
				if ((!readOnly) && (ctx.getInput(ctxTag) != null))
				{
					params.setAttribute("name#", rec.getAttribute("internalcolumnname"));
					params.setAttribute("value#", ctx.getInput(ctxTag));
					params.setAttribute("format#", rec.getAttribute("systemdatatype"));
				}
			}

			((OperationContext) ctx).invoke(new AddListItemAction(), params);
		}
		else
		{
			outputResults(results);
		}
	}

	/**
	 * Describes the command
	 * 
	 * @return A string describing the command syntax
	 * 
	 */
	public String describe()
	{
		StringBuffer desc = new StringBuffer();

		desc.append("<rsb:info                     " + "desc='" + "Insert an item in the SharePoint list." + "'>");
		desc.append("<input name='*'               " + "desc='" + "The columns to be updated." + "' />");
		desc.append("<output name='*'              " + "desc='" + "The Id and other results from the insert." + "' />");
		desc.append("");

		return desc.toString();
	}

	public void collectResult(Record record)
	{
		ListItem item = ((RssItemWrapper) record).getItem();
		results.add(item);
	}
}
