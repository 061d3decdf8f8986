/*
 * Reads list items for a named table in three stages, each through the context with this object as
 * the collector: it resolves the table's internal name, reads its columns into lowercase-keyed
 * maps, then requests the items, with paging and a row limit set. The shared results list is
 * cleared before each stage, so each stage sees only its own records. processRows then turns each
 * item into one output row, cleaning lookup, user and calculated values by column type. rowCount
 * carries across calls and is reset whenever no rows@next paging token is present.
 */
package DortaTra;

import java.util.Hashtable;
import java.util.Vector;

public class GetListItems extends OperationBase implements CommandInterface, RecordCollector
{
	/**
	 * -1 means no limit; it is set from the query's limit attribute.
	 */
	private int rowLimit = -1;
	private int rowCount = 0;
	/**
	 * Both maps use the same lowercase internal column name as key, and their vectors run in
	 * parallel: entry n of names belongs with entry n of types.
	 */
	private Hashtable columnMap = new Hashtable();
	private Hashtable typeMap = new Hashtable();
	boolean expandRecurrence = false;

	public void execute(ActionContext ctx) throws ServiceException
	{
		prepare(ctx);

		SessionOps langService = (SessionOps) ctx.getService("language.service");
		DataItem query = langService.getFormatter("_query");
		DataItem connection = langService.getFormatter("_connection");

		params.setAttribute("connectionobject", connection.getAttribute("connectionobject"));			
		params.setAttribute("tablename", ctx.getInput("table"));
		results.clear();
		ctx.invoke(new SysTablesOperation(), params, this);
		for (int i = 0; i < results.size(); i++)
		{
			RssItem rec = (RssItem) results.get(i);
			// The table name is compared case-insensitively and the first match wins.
			if (rec.getValue("tablename").toLowerCase().equals(ctx.getInput("Table").toLowerCase()))
			{
				params.setAttribute("list", rec.getValue("internaltablename"));
				params.setAttribute("query:table", rec.getValue("internaltablename"));
				// A base template of "Events" turns on recurrence expansion, which changes the
				// paging check in processRows.
				if (rec.getValue("basetemplate").equals("Events"))
				{
					params.setAttribute("expandrecurrence", "True");
					expandRecurrence = true;
				}
				break;
			}
		}
		// No matching table leaves list unset, so the table input is used as the list name.
		if (PlatformSupport.isNullOrEmpty(params.getAttribute("list")))
		{
			params.setAttribute("list", ctx.getInput("Table"));
			params.setAttribute("query:table", ctx.getInput("Table"));
		}
		// check for a primary key
		if (!PlatformSupport.isNullOrEmpty(ctx.getInput("ID")))
		{
			params.setAttribute("rec:id", ctx.getInput("ID"));
		}

		results.clear();
		ctx.invoke(new ListColumnsBuilder(), params, this);

		if (query != null)
		{
			if (!PlatformSupport.isNullOrEmpty(query.getAttribute("limit")))
			{
				rowLimit = TypeUtils.parseInt(query.getAttribute("limit"));
			}
		}

		// A paging token means this call continues an earlier read, so rowCount keeps its value;
		// otherwise counting starts again from zero.
		if (!PlatformSupport.isNullOrEmpty(params.getAttribute("rows@next")))
		{
			params.setAttribute("nextpage", params.getAttribute("rows@next"));
		}
		else
		{
			rowCount = 0;
		}

		// The limit was already met by earlier pages, so the items request is skipped entirely.
		if (rowLimit > -1 && rowCount >= rowLimit)
			return;

		for (int i = 0; i < results.size(); i++)
		{
			RssItem rec = (RssItem) results.get(i);
			// The internal column name is used when present, else the display name.
			String colName = PlatformSupport.valueOrDefault(rec.getValue("internalcolumnname"), rec.getValue("columnname"));

			// Several display columns that share one internal name are all kept, so one item value
			// can feed several outputs.
			if (columnMap.containsKey(colName.toLowerCase()))
			{
				Vector names = (Vector) columnMap.get(colName.toLowerCase());
				Vector types = (Vector) typeMap.get(colName.toLowerCase());
				names.add(rec.getValue("columnname"));
				types.add(rec.getValue("DataSourceDataType"));
			}
			else
			{
				Vector names = new Vector();
				Vector types = new Vector();
				names.add(rec.getValue("columnname"));
				types.add(rec.getValue("DataSourceDataType"));
				columnMap.put(colName.toLowerCase(), names);
				typeMap.put(colName.toLowerCase(), types);
			}
			params.setAttribute("internalname#", colName);
		}

		if (query != null)
			params.setAttribute("fields", query.getAttribute("SelectColumns"));

		if (!PlatformSupport.isNullOrEmpty(ctx.getInput("CAMLQuery")))
		{
			params.setAttribute("filter", ctx.getInput("CAMLQuery"));
		}
		else if (query != null)
		{
			params.setAttribute("filter", query.getAttribute("CAMLQuery"));
		}

		if (!PlatformSupport.isNullOrEmpty(ctx.getInput("QueryOptions")))
		{
			params.setAttribute("queryoptions", ctx.getInput("QueryOptions"));
		}

		if (!PlatformSupport.isNullOrEmpty(connection.getAttribute("pagesize")))
		{
			int recordCount = TypeUtils.parseInt(connection.getAttribute("pagesize"));
			// The page is shortened so the running total never passes the limit: with a limit of
			// 250, 200 rows already read and a page size of 100, maxresults becomes 50.
			if (rowLimit > -1 && rowCount + recordCount > rowLimit)
			{
				recordCount = rowLimit - rowCount;
			}
			params.setAttribute("maxresults", recordCount + "");
		}

		results.clear();
		ctx.invoke(new ListItemsOperation(), params, this);

		processRows();
	}

	public void processRows() throws ServiceException
	{
		SessionOps langService = (SessionOps) context.getService("language.service");
		DataItem connection = langService.getFormatter("_connection");

		// Default page size used by the recurrence check when the connection sets none.
		int pageSize = 1000;
		boolean limitReached = false;
		boolean createMultilookupColumns = PlatformSupport.toBoolean(connection.getAttribute("createmultilookupidcolumns"), true);
		boolean createLookupIdColumns = PlatformSupport.toBoolean(connection.getAttribute("createidcolumns"), true);
		if (!PlatformSupport.isNullOrEmpty(connection.getAttribute("pagesize")))
			pageSize = TypeUtils.parseInt(connection.getAttribute("pagesize"));

		for (int i = 0; i < results.size() && !limitReached; i++)
		{
			RssItem rec = (RssItem) results.get(i);
			// Item values appear under attribute names prefixed with "sps:"; substring(4) drops
			// that four-character prefix.
			Vector internalNames = rec.getAttributeNames("sps:", true);

			for (int m = 0; m < internalNames.size(); m++)
			{
				String colName = ((String) internalNames.elementAt(m)).substring(4);

				// The map keys are lowercase, so only a name that matches in lowercase form is
				// picked up.
				if (columnMap.containsKey(colName))
				{
					Vector names = (Vector) columnMap.get(colName);
					Vector types = (Vector) typeMap.get(colName);

					String rawValue = rec.getValue(colName);
					for (int n = 0; n < types.size(); n++)
					{

						String name = (String) names.get(n);
						String type = ((String) types.get(n)).toLowerCase();
						String val = rawValue;

						// Calculated values carry a type prefix such as "float;#" that is
						// stripped; an "error;#" value stops output for the remaining columns that
						// share this name.
						if (type.startsWith("calculated") || type.startsWith("computed"))
						{
							val = val.replace("datetime;#", "");
							val = val.replace("boolean;#", "");
							val = val.replace("float;#", "");
							val = val.replace("string;#", "");
							if (val.startsWith("error;#"))
								break;
						}

						// Lookup-style values keep the text after the first ";#", so "12;#Name"
						// becomes "Name"; a multi lookup is trimmed this way only when both
						// ID-column options are on. A ";#" at position 0 is left alone.
						if ((createLookupIdColumns && createMultilookupColumns && type.equals("lookupmulti")) || type.equals("lookup")
							|| type.equals("user") || (type.equals("taxonomyfieldtype")))
						{

							if (val.indexOf(";#") > 0)
								val = val.substring(val.indexOf(";#") + 2);
						}
						else if (createLookupIdColumns && (type.equals("user_id") || type.equals("lookup_id") || type.equals("taxonomyfieldtype_id") || (type
							.equals("lookupmulti_id"))))
						{
							// ID columns keep the text before the first ";#", so "12;#Name"
							// becomes "12".
							if (val.indexOf(";#") > 0)
								val = val.substring(0, val.indexOf(";#"));
						}

						context.setOutput(PlatformSupport.toOutputName(name), val);
						mapSystemField(PlatformSupport.toOutputName(name), val);
					}
				}
			}

			// The row that reaches the limit is still output, then the loop ends: with a limit of
			// 3 and a rowCount of 0, rows 0, 1 and 2 are pushed and row 2 sets limitReached.
			if (rowLimit > -1 && rowCount + 1 >= rowLimit)
			{
				limitReached = true;
			}
			if (!limitReached)
			{
				if (!expandRecurrence)
				{
					// The paging token is written only on rows before the limit, so the last row
					// pushed at the limit carries none.
					context.setOutput("rows@next", rec.getValue("nextpage"));
				}
				else
				{
					if (rowLimit > 0 && (i + 1) >= rowLimit)
					{
						// we want to stop
					}
					else
					{
						// With recurrence expansion, filling a whole page raises an error, since
						// further results could have been missed; this is skipped once the row
						// limit is met.
						if (pageSize == (i + 1))
							throw ExceptionFactory.create("SharePoint Exception", "There may be additional results to return that were missed by the query. Specify a higher page size to get all results.",
								new Object[0]);

					}
				}
			}

			rowCount++;
			context.pushOutput();
		}
	}

	/**
	 * Adds friendly outputs for some system columns; the name is lowercased first, so the match
	 * ignores case.
	 */
	private void mapSystemField(String colName, String val) throws ServiceException
	{
		colName = colName.toLowerCase();

		if (colName.equals("editor"))
		{
			context.setOutput("modifiedby", formatUser(val));
		}
		else if (colName.equals("author"))
		{
			context.setOutput("createdby", formatUser(val));
		}
		else if (colName.equals("_uiversionstring"))
		{
			context.setOutput("version", val);
		}
		else if (colName.equals("encodedabsurl"))
		{
			context.setOutput("absurl", val);
		}
		else if (colName.equals("_moderationstatus"))
		{
			// Only the codes 0, 1 and 2 produce a moderation status; other values add no output.
			if (val.equals("0"))
				context.setOutput("moderationstatus", "Approved");
			if (val.equals("1"))
				context.setOutput("moderationstatus", "Rejected");
			if (val.equals("2"))
				context.setOutput("moderationstatus", "Pending");
		}

	}

	/**
	 * The name of a user value: "12;#Name,#login,#email..." is Name.
	 */
	private String formatUser(String user)
	{
		// A value without ";#" is used whole before the ",#" trim.
		String name = user.indexOf(";#") >= 0 ? user.substring(user.indexOf(";#") + 2) : user;
		return name.indexOf(",#") >= 0 ? name.substring(0, name.indexOf(",#")) : name;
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

		desc.append("<rsb:info                     " + "desc='" + "Executes a stored procedure." + "'>");
		desc.append("<input name='*'               " + "desc='" + "Inputs may vary for various operations." + "' />");
		desc.append("<output name='id'             " + "desc='" + "Id of the returned entity." + "' />");
		desc.append("<output name='*'              " + "desc='" + "Entities may be returned with many values." + "' />");
		desc.append("");
		desc.append("</rsb:info>");

		return desc.toString();
	}

	/**
	 * The cast assumes each collected record is an RssItemWrapper; any other type throws
	 * ClassCastException.
	 */
	public void collectResult(DataItem record) throws ServiceException
	{
		RssItem item = ((RssItemWrapper) record).getItem();
		results.add(item);
	}
}
