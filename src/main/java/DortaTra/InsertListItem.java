/*
 * Inserts one item into a list: unless a custom "spsInsert" operation handles the call, it
 * resolves the list's internal name, then passes each writable column that has an input value,
 * with its internal name and data type, to an add-item action. When the custom operation handles
 * it, the collected results are output instead.
 */
package DortaTra;

public class InsertListItem extends OperationBase implements CommandInterface, RecordCollector
{

	public void execute(ActionContext ctx) throws ServiceException
	{
		prepare(ctx);

		String operation = "spsInsert";

		SessionOps langService = (SessionOps) ctx.getService("language.service");
		langService.getFormatter("_query");
		DataItem connection = langService.getFormatter("_connection");

		String itemId = ctx.getInput("ID");
		String table = ctx.getInput("table");

		// Only a null table is rejected here; an empty name continues to the lookup.
		if (table == null)
			throw ExceptionFactory.create("Insert", "The list in which the item is to be inserted must be specified.", new Object[0]);

		int row = 0;
		if (!handleCustomOperation(operation, this))
		{
			DataItem record = ctx.newItem();

			record.setAttribute("connectionobject", connection.getAttribute("connectionobject"));
			record.setAttribute("query:table", table);

			DataItem[] lists = ctx.query(new SysTablesOperation(), record);

			String listName = null;
			// The first table whose name matches case-insensitively supplies the internal name;
			// with no match the list parameter is set to null.
			for (int i = 0; i < lists.length; i++)
			{
				DataItem rec = lists[i];
				if (rec.getAttribute("tablename").toLowerCase().equals(table.toLowerCase()))
				{
					listName = rec.getAttribute("internaltablename");
					break;
				}
			}
			params.setAttribute("itemid", itemId);
			params.setAttribute("list", listName);

			// The same record, with connection and table set, drives both the table query and the
			// column query.
			DataItem[] columns = ctx.query(new ListColumnsBuilder(), record);
			for (int i = 0; i < columns.length; i++)
			{
				DataItem rec = columns[i];
				String ctxTag = PlatformSupport.toOutputName(rec.getAttribute("ColumnName"));

				boolean readOnly = TypeUtils.isTrue(rec.getAttribute("IsReadOnly"));
				// A column is sent only when it is writable and an input exists under its output
				// name, so omitted columns are left out of the insert.
				if ((!readOnly) && (ctx.getInput(ctxTag) != null))
				{
					params.setAttribute("name#", rec.getAttribute("internalcolumnname"));
					params.setAttribute("value#", ctx.getInput(ctxTag));
					params.setAttribute("format#", rec.getAttribute("systemdatatype"));
				}
			}

			ctx.invoke(new AddListItemAction(), params);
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
	public String getDescription()
	{
		StringBuffer desc = new StringBuffer();

		desc.append("<rsb:info                     " + "desc='" + "Insert an item in the SharePoint list." + "'>");
		desc.append("<input name='*'               " + "desc='" + "The columns to be updated." + "' />");
		desc.append("<output name='*'              " + "desc='" + "The Id and other results from the insert." + "' />");
		desc.append("");
		desc.append("</rsb:info>");

		return desc.toString();
	}

	public void collectResult(DataItem record)
	{
		RssItem item = ((RssItemWrapper) record).getItem();
		results.add(item);
	}
}
