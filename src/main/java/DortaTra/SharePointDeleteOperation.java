package DortaTra;

/**
 * This operation deletes data from SharePoint.
 * 
 * 
 */
public class SharePointDeleteOperation extends OperationBase implements CommandInterface, RowCollector {

	public void execute(ActionContext context) throws ServiceException {
		prepare(context);
		String cacheName = "spsDelete";
		SessionOps sessionOps = (SessionOps) context.getService("language.service");
		sessionOps.getFormatter("_query");
		Item conn = sessionOps.getFormatter("_connection");
		// Local Vars
		String itemId = "";
		String lname = context.getInput("table");

		// We must have a list name to proceed from this point.
		if (itemId == null || lname == null)
			throw ExceptionFactory.create("Delete",
					"The list must be specified.", new Object[0]);

		if (loadCached(cacheName, this)) {
			outputRows(collectedRows);
			return;
		} else {
			Item service = context.newItem();
			service.set("connectionobject", conn.get("connectionobject"));
			service.set("query:table", lname);
			Item[] rows = ((ServiceContext) context).query(
					new ListTablesOperation(), service);
			String internalName = null;
			for (int x = 0; x < rows.length; x++) {
				Item row = rows[x];

				// Find the requested list
				if (row.get("tablename").toLowerCase().equals(
						lname.toLowerCase())) {
					internalName = row
							.get("internaltablename");

					row.get("basetemplate");
					break;
				}
			}

			Item colRows[] = ((ServiceContext) context).query(new ListColumnsOperation(), service);
			for (int x = 0; x < colRows.length; x++) {
				// Get the Item object from the array
				Item colRow = colRows[x];

				// Get the name of the column
				String colName = colRow.get("ColumnName");
				String internalColName = PlatformSupport.toOutputName(colName);

				String isKey = colRow
						.get("iskey");
				if (PlatformSupport.toBoolean(isKey, false) == true) {
					if (context.getInput(internalColName) == null) {
						throw ExceptionFactory.create("SharePoint Exception",
								"Specify the {0} to delete data from {1}.",
								new Object[] { colName, lname });
					} else {
						itemId = context.getInput(internalColName);
						break;
					}
				}
			}

			parameters.set("itemid", itemId);
			if (!PlatformSupport.isNullOrEmpty(context.getInput("fileref"))) {
				parameters.set("fileref", context
						.getInput("fileref"));
			}
			parameters.set("list", internalName);
			((ServiceContext) context).invoke(new DeleteItemOperation(),
					parameters);
		}
	}

	public String getInfo() {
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
	public void collectRow(Item row) {
		ResultRow dsr = ((ResultItem) row).getItem();

		collectedRows.add(dsr);
	}
}
