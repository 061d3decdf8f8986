/*
 * Deletes one item from a SharePoint list named by the "table" input. Unless a custom operation
 * handles the request, it looks up the list through SysTablesOperation to get its internal name.
 * It then scans the list's columns from ListColumnsBuilder for the key column and reads the item
 * id from the input for that column. The item id, an optional file reference and the internal list
 * name go to DeleteItemOperation. Rows passed to collectResult are gathered into results.
 */
package DortaTra;

/**
 * This operation deletes data from SharePoint.
 * 
 * 
 */
public class SharePointDeleteOperation extends OperationBase implements CommandInterface, RecordCollector {

	public void execute(ActionContext context) throws ServiceException {
		prepare(context);
		String operation = "spsDelete";
		SessionOps sessionOps = (SessionOps) context.getService("language.service");
		sessionOps.getFormatter("_query");
		DataItem conn = sessionOps.getFormatter("_connection");
		// Local Vars
		String itemId = "";
		String listName = context.getInput("table");

		// We must have a list name to proceed from this point.
		if (itemId == null || listName == null)
			throw ExceptionFactory.create("Delete",
					"The list must be specified.", new Object[0]);

		// When a custom operation takes over, its collected results are written out and the
		// built-in lookup and delete are skipped.
		if (handleCustomOperation(operation, this)) {
			outputResults(results);
			return;
		} else {
			DataItem record = context.newItem();
			record.setAttribute("connectionobject", conn.getAttribute("connectionobject"));
			record.setAttribute("query:table", listName);
			// List names are compared case-insensitively. If no row matches, internalName stays
			// null and is passed on as the list attribute.
			DataItem[] rows = context.query(
					new SysTablesOperation(), record);
			String internalName = null;
			for (int x = 0; x < rows.length; x++) {
				DataItem row = rows[x];

				// Find the requested list
				if (row.getAttribute("tablename").toLowerCase().equals(
						listName.toLowerCase())) {
					internalName = row
							.getAttribute("internaltablename");

					row.getAttribute("basetemplate");
					break;
				}
			}

			DataItem colRows[] = context.query(new ListColumnsBuilder(), record);
			for (int x = 0; x < colRows.length; x++) {
				// Get the Item object from the array
				DataItem colRow = colRows[x];

				// Get the name of the column
				String colName = colRow.getAttribute("ColumnName");
				String internalColName = PlatformSupport.toOutputName(colName);

				// Only the first column flagged as a key is used. Its input, looked up under the
				// output form of the column name, becomes the item id, and a missing input raises
				// an error naming the column and the list. If no column is flagged, itemId stays
				// empty.
				String isKey = colRow
						.getAttribute("iskey");
				if (PlatformSupport.toBoolean(isKey, false) == true) {
					if (context.getInput(internalColName) == null) {
						throw ExceptionFactory.create("SharePoint Exception",
								"Specify the {0} to delete data from {1}.",
								new Object[] { colName, listName });
					} else {
						itemId = context.getInput(internalColName);
						break;
					}
				}
			}

			params.setAttribute("itemid", itemId);
			if (!PlatformSupport.isNullOrEmpty(context.getInput("fileref"))) {
				params.setAttribute("fileref", context
						.getInput("fileref"));
			}
			params.setAttribute("list", internalName);
			context.invoke(new DeleteItemOperation(),
					params);
		}
	}

	public String getDescription() {
		// Build the information
		StringBuffer sb = new StringBuffer();
		sb.append("<rsb:info                     desc='Deletes am item from the SharePoint list.'>");
		sb
				.append("<input name='Id'              desc='The Id of the list item to be deleted.' />");
		sb
				.append("<input name='FileRef'         desc='A reference to the file to delete if deleting items from a document library.' />");
		sb
				.append("<output name='*'              desc='The results from the delete operation.' />");

		// Close the getInfo String
		sb.append("</rsb:info>");

		return sb.toString();
	}

	/**
	 * Adds a returned row to the collected rows.
	 */
	public void collectResult(DataItem row) {
		// The row must be an RssItemWrapper, since the cast throws ClassCastException for any
		// other DataItem.
		RssItem item = ((RssItemWrapper) row).getItem();

		results.add(item);
	}
}
