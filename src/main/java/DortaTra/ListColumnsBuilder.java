/*
 * Builds the column schema of one list. execute resolves the requested table name to its internal
 * name and base template by running a table-listing operation. It then runs a list-info operation;
 * both operations feed their rows to collectResult, which fills the shared results vector.
 * addColumns then turns each collected column row into one output row through context.setOutput
 * and pushOutput. Lookup-like columns may add a second "_ID" row. Connection settings decide which
 * columns appear and how they are named. nameCounts is reset on each addColumns call so that
 * uniqueName numbers duplicates within one schema only.
 */
package DortaTra;

import java.util.Hashtable;
import java.util.Iterator;

public class ListColumnsBuilder extends OperationBase implements CommandInterface, RecordCollector {

	/**
	 * Maps each name handed out by uniqueName to how many times it has been used.
	 */
	private Hashtable nameCounts = new Hashtable();
	/**
	 * Paired by index with excludedValues: isTitleNameMatch compares entry i of both arrays
	 * together.
	 */
	private static String[] excludedNames = { "title" };
	private static String[] excludedValues = { "title" };

	@Override
	public void execute(ActionContext actionCtx) throws ServiceException {
		prepare(actionCtx);

		// Look up the list's internal name and base template.
		String tableTarget = PlatformSupport.valueOrDefault(actionCtx.getInput("TableName"), actionCtx.getInput("query:table"));

		// Get list info.
		DataItem connInfo = ((SessionOps) actionCtx.getService("language.service")).getFormatter("_connection");
		// Copied into params so the invoked operation can use the same connection.
		params.setAttribute("connectionobject", connInfo.getAttribute("connectionobject"));
		params.setAttribute("tablename", actionCtx.getInput("tablename"));
		// Cleared before each invoke because collectResult only appends.
		results.clear();
		actionCtx.invoke(new SysTablesOperation(), params, this);
		Iterator names = results.iterator();
		String basetemplate = "";
		while (names.hasNext()) {
			DataItem item = (DataItem) names.next();
			String tn = item.getAttribute("tablename");
			// Case-insensitive; the first matching table supplies the internal name and base
			// template.
			if (tn.toLowerCase().equals(tableTarget.toLowerCase())) {
				params.setAttribute("list", item.getAttribute("internaltablename"));
				params.setAttribute("query:table", item.getAttribute("internaltablename"));
				basetemplate = item.getAttribute("basetemplate");
				break;
			}
		}

		// With no match, the requested name itself is used as both list and query table, and
		// basetemplate stays "".
		if (PlatformSupport.isNullOrEmpty(params.getAttribute("list"))) {
			params.setAttribute("list", tableTarget);
			params.setAttribute("query:table", tableTarget);
		}

		// Get the list of columns.
		results.clear();
		// The collected rows are now the list's columns, with key columns first because of
		// collectResult.
		actionCtx.invoke(new SharePointListInfo(), params, this);

		addColumns(tableTarget, basetemplate);
	}

	public void addColumns(String tableTarget, String basetemplate) throws ServiceException {
		nameCounts = new Hashtable();
		// Build the schema output.
		DataItem connInfo = ((SessionOps) context.getService("language.service")).getFormatter("_connection");
		boolean showhiddencolumns = PlatformSupport.toBoolean(connInfo.getAttribute("showhiddencolumns"), false);
		boolean showpredefinedcolumns = PlatformSupport.toBoolean(connInfo.getAttribute("showpredefinedcolumns"), true);
		boolean usesimplenames = PlatformSupport.toBoolean(connInfo.getAttribute("usesimplenames"), false);
		boolean getlookupfields = PlatformSupport.toBoolean(connInfo.getAttribute("getlookupfields"), true);
		boolean usedisplaynames = PlatformSupport.toBoolean(connInfo.getAttribute("usedisplaynames"), false);
		boolean normalize = PlatformSupport.toBoolean(connInfo.getAttribute("normalizeschema"), false);
		boolean createMultiLookupIdCols = PlatformSupport.toBoolean(connInfo.getAttribute("createmultilookupidcolumns"), true);
		boolean createIdCols = PlatformSupport.toBoolean(connInfo.getAttribute("createidcolumns"), true);
		// Normalizing drops the main rows of user and lookup columns; their ID rows still follow
		// createIdCols.
		if (normalize) {
			getlookupfields = false;
		}
		String calculateddatatype = connInfo.getAttribute("calculateddatatype");
		Iterator names = results.iterator();
		while (names.hasNext()) {
			DataItem item = (DataItem) names.next();
			boolean isPK = PlatformSupport.toBoolean(item.getAttribute("iskey"), false);
			boolean isHidden = PlatformSupport.toBoolean(item.getAttribute("hidden"), false);
			String displayname = item.getAttribute("displayname");
			String colname = item.getAttribute("name");

			// The display name is used only when usedisplaynames is on and it is non-empty;
			// otherwise the internal name is used.
			if (PlatformSupport.isNullOrEmpty(displayname) || !usedisplaynames) {
				displayname = colname;
			}

			// With display names on, a column shown as "Title" is skipped unless its internal name
			// is also "Title". For example, display "Title" with internal "LinkTitle" is skipped,
			// while "Title"/"Title" is kept.
			if (usedisplaynames && isTitleField(displayname) && !isTitleNameMatch(displayname, colname)) {
				continue;
			}
			// Key columns always pass, as does a "fileref" column in a DocumentLibrary. Any other
			// column must be visible, or hidden ones must be shown, and must not come from the
			// base type unless predefined columns are shown.
			if (isPK || (basetemplate.equals("DocumentLibrary") && displayname.toLowerCase().equals("fileref"))
					|| ((!isHidden || showhiddencolumns) && (!PlatformSupport.toBoolean(item.getAttribute("frombasetype"), false) || showpredefinedcolumns))) {
				String columnName;
				if (usesimplenames) {
					// Deduplication runs after name conversion, so two names that convert to the
					// same output are numbered apart.
					columnName = StringHelper.toSimpleName(displayname);
					columnName = uniqueName(columnName);
				} else {
					columnName = PlatformSupport.toOutputName(displayname);
					columnName = uniqueName(columnName);
				}
				String coltype = item.getAttribute("type").toLowerCase();
				// User and lookup columns get their main row only when getlookupfields is on, but
				// may still get an ID row below.
				if ((!coltype.equals("user") && !coltype.equals("lookup")) || getlookupfields) {
					context.setOutput("hidden", "" + isHidden);
					context.setOutput("frombasetype", "" + PlatformSupport.toBoolean(item.getAttribute("frombasetype"), false));
					context.setOutput("datasourcedatatype", item.getAttribute("type"));
					context.setOutput("displayname", columnName);
					// This key test uses the converted columnName, while the inclusion test above
					// used displayname.
					if (basetemplate.equals("DocumentLibrary") && columnName.toLowerCase().equals("fileref")) {
						context.setOutput("iskey", "true");
					} else {
						context.setOutput("iskey", "" + isPK);
					}
					context.setOutput("isreadonly", "" + PlatformSupport.toBoolean(item.getAttribute("readonly"), false));
					context.setOutput("internalcolumnname", colname);
					context.setOutput("columnname", columnName);
					context.setOutput("description", columnName + " of type " + item.getAttribute("type"));

					// Calculated columns take the configured calculateddatatype, lowercased, when
					// one is set. Otherwise mapping is by type: "calculated(number)" with no
					// setting becomes "double", and with the setting "Decimal" becomes "decimal".
					if (coltype.startsWith("calculated") && !PlatformSupport.isNullOrEmpty(calculateddatatype)) {
						context.setOutput("systemdatatype", calculateddatatype.toLowerCase());
					} else if (coltype.equals("number") || coltype.equals("calculated(number)") || coltype.equals("currency") || coltype.equals("calculated(currency)")) {
						context.setOutput("systemdatatype", "double");
					} else if (coltype.equals("integer")) {
						context.setOutput("systemdatatype", "int");
					} else if (coltype.equals("boolean")) {
						context.setOutput("systemdatatype", "boolean");
					} else if (coltype.equals("datetime") || coltype.equals("calculated(datetime)")) {
						context.setOutput("systemdatatype", "datetime");
					} else {
						context.setOutput("systemdatatype", "string");
					}
					// Gives page content columns of the "pages" table a size of 10000, compared
					// after simple-name conversion.
					if (tableTarget.toLowerCase().equals("pages") && (StringHelper.toSimpleName(columnName).toLowerCase().equals("page_content") || StringHelper.toSimpleName(columnName).toLowerCase().equals("publishingpagecontent"))) {
						context.setOutput("columnsize", "10000");
					}
					// Ends the current row; every setOutput since the previous push belongs to it.
					context.pushOutput();
				}

				// lookup, user and taxonomyfieldtype columns get an ID row whenever createIdCols
				// is on; lookupmulti columns also need createMultiLookupIdCols.
				if (createIdCols && ((coltype.equals("lookupmulti") && createMultiLookupIdCols) || coltype.equals("lookup") || coltype.equals("user") || coltype.equals("taxonomyfieldtype"))) {
					// For example, "Author" becomes "Author_ID", then goes through uniqueName like
					// any other name.
					String idColName = columnName + "_ID";
					idColName = uniqueName(idColName);
					context.setOutput("hidden", "" + isHidden);
					context.setOutput("frombasetype", "" + PlatformSupport.toBoolean(item.getAttribute("frombasetype"), false));
					// For example, type "Lookup" gives "Lookup_id"; systemdatatype is always
					// string for these rows.
					context.setOutput("datasourcedatatype", item.getAttribute("type") + "_id");
					context.setOutput("displayname", idColName);
					context.setOutput("iskey", "" + isPK);
					context.setOutput("isreadonly", "" + PlatformSupport.toBoolean(item.getAttribute("readonly"), false));
					context.setOutput("internalcolumnname", colname);
					context.setOutput("columnname", idColName);
					context.setOutput("description", "The id value of " + colname + ".");
					context.setOutput("systemdatatype", "string");
					context.pushOutput();

				}
			}
		}

	}

	// Appends a running number to names that were already used.
	private String uniqueName(String nameIn) {
		// The first use returns the name unchanged and records 1; each later use returns the name
		// plus the next count. "Title" three times yields "Title", "Title2", "Title3".
		String workingName = nameIn;
		int total;
		if (nameCounts.containsKey(workingName)) {
			total = (Integer) nameCounts.get(workingName);
			total += 1;
			workingName = workingName + total;

			nameCounts.remove(nameIn);
			nameCounts.put(nameIn, total);
		} else {
			nameCounts.put(nameIn, 1);
		}
		return workingName;
	}

	@Override
	public String getDescription() {
		// Builds the description block that lists the outputs each row carries.
		StringBuffer result = new StringBuffer();
		result.append("<rsb:info                     desc='Executes a stored procedure.'>");
		result.append("<input name='*'               desc='Inputs may vary for various operations.' />");
		result.append("<output name='iskey'             desc='Boolean indicating if the column is a key.' />");
		result.append("<output name='isreadonly'        desc='Boolean indicating if the column is read-only.' />");
		result.append("<output name='columnname'        desc='The column name.' />");
		result.append("<output name='description'       desc='Description of the column.' />");
		result.append("<output name='systemdatatype'    desc='Data type of the column.' />");
		result.append("<output name='hidden'            desc='Boolean indicating if the column is hidden.' />");
		result.append("</rsb:info>");
		return result.toString();
	}

	/**
	 * True when the name equals any excluded name, ignoring case; the loop ORs results, so it
	 * always checks every entry.
	 */
	private boolean isTitleField(String name) {
		boolean result = false;
		for (int i = 0; i < excludedNames.length; i++) {
			result |= name.equalsIgnoreCase(excludedNames[i]);
		}
		return result;
	}

	/**
	 * Requires the display name and the internal name to match the entries at the same index,
	 * ignoring case.
	 */
	private boolean isTitleNameMatch(String name, String internalName) {
		boolean result = false;
		for (int i = 0; i < excludedNames.length; i++) {
			result |= name.equalsIgnoreCase(excludedNames[i]) && internalName.equalsIgnoreCase(excludedValues[i]);
		}
		return result;
	}

	/**
	 * Key rows go to the front, so they precede all others; several key rows end up in reverse
	 * arrival order.
	 */
	public void collectResult(DataItem item) throws ActionException {
		if (PlatformSupport.toBoolean(item.getAttribute("iskey"), false)) {
			results.insertElementAt(item, 0);
		} else {
			results.add(item);
		}
	}

}
