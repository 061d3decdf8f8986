package DortaTra;

import java.util.Hashtable;
import java.util.Iterator;

public class ListColumnsBuilder extends CommandBase implements CommandInterface, ItemCallback {

	private Hashtable nameCounts = new Hashtable();
	private static String[] excludedNames = { "title" };
	private static String[] excludedValues = { "title" };

	@Override
	public void loadTableSchema(ActionContext actionCtx) throws ActionException {
		listColumns(actionCtx);

		// Look up the list's internal name and base template.
		String tableTarget = actionCtx.getInput("TableName");

		// Get list info.
		DataItem connInfo = ((SessionOps) actionCtx.getService("language.service")).getItem("_connection");
		params.set("connectionobject", connInfo.get("connectionobject"));
		params.set("tablename", actionCtx.getInput("tablename"));
		items.clear();
		((CommandContext) actionCtx).execute(new ListTablesOperation(), params, this);
		Iterator names = items.iterator();
		String basetemplate = "";
		while (names.hasNext()) {
			DataItem item = (DataItem) names.next();
			String tn = item.get("tablename");
			if (tn.toLowerCase().equals(tableTarget.toLowerCase())) {
				params.set("list", item.get("internaltablename"));
				params.set("query:table", item.get("internaltablename"));
				basetemplate = item.get("basetemplate");
				break;
			}
		}

		if (PlatformSupport.isNullOrEmpty(params.get("list"))) {
			params.set("list", tableTarget);
			params.set("query:table", tableTarget);
		}

		// Get the list of columns.
		items.clear();
		((CommandContext) actionCtx).execute(new ListColumnsOperation(), params, this);

		addColumns(tableTarget, basetemplate);
	}

	public void addColumns(String tableTarget, String basetemplate) throws ActionException {
		nameCounts = new Hashtable();
		// Build the schema output.
		DataItem connInfo = ((SessionOps) context.getService("language.service")).getItem("_connection");
		boolean showhiddencolumns = PlatformSupport.toBoolean(connInfo.get("showhiddencolumns"), false);
		boolean showpredefinedcolumns = PlatformSupport.toBoolean(connInfo.get("showpredefinedcolumns"), true);
		boolean usesimplenames = PlatformSupport.toBoolean(connInfo.get("usesimplenames"), false);
		boolean getlookupfields = PlatformSupport.toBoolean(connInfo.get("getlookupfields"), true);
		boolean usedisplaynames = PlatformSupport.toBoolean(connInfo.get("usedisplaynames"), false);
		boolean normalize = PlatformSupport.toBoolean(connInfo.get("normalizeschema"), false);
		boolean createMultiLookupIdCols = PlatformSupport.toBoolean(connInfo.get("createmultilookupidcolumns"), true);
		boolean createIdCols = PlatformSupport.toBoolean(connInfo.get("createidcolumns"), true);
		if (normalize) {
			getlookupfields = false;
		}
		String calculateddatatype = connInfo.get("calculateddatatype");
		Iterator names = items.iterator();
		while (names.hasNext()) {
			DataItem item = (DataItem) names.next();
			boolean isPK = PlatformSupport.toBoolean(item.get("iskey"), false);
			boolean isHidden = PlatformSupport.toBoolean(item.get("hidden"), false);
			String displayname = item.get("displayname");
			String colname = item.get("name");

			if (PlatformSupport.isNullOrEmpty(displayname) || !usedisplaynames) {
				displayname = colname;
			}

			if (usedisplaynames && isTitleField(displayname) && !isTitleNameMatch(displayname, colname)) {
				continue;
			}
			if (isPK || (basetemplate.equals("DocumentLibrary") && displayname.toLowerCase().equals("fileref"))
					|| ((!isHidden || showhiddencolumns) && (!PlatformSupport.toBoolean(item.get("frombasetype"), false) || showpredefinedcolumns))) {
				String columnName;
				if (usesimplenames) {
					columnName = StringHelper.toSimpleName(displayname);
					columnName = uniqueName(columnName);
				} else {
					columnName = PlatformSupport.toOutputName(displayname);
					columnName = uniqueName(columnName);
				}
				String coltype = item.get("type").toLowerCase();
				if ((!coltype.equals("user") && !coltype.equals("lookup")) || getlookupfields) {
					context.setOutput("hidden", "" + isHidden);
					context.setOutput("frombasetype", "" + isHidden);
					context.setOutput("datasourcedatatype", item.get("type"));
					context.setOutput("displayname", columnName);
					if (basetemplate.equals("DocumentLibrary") && columnName.toLowerCase().equals("fileref")) {
						context.setOutput("iskey", "true");
					} else {
						context.setOutput("iskey", "" + isPK);
					}
					context.setOutput("isreadonly", "" + PlatformSupport.toBoolean(item.get("readonly"), false));
					context.setOutput("internalcolumnname", colname);
					context.setOutput("columnname", columnName);
					context.setOutput("description", columnName + " of type " + item.get("type"));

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
					if (tableTarget.toLowerCase().equals("pages") && (StringHelper.toSimpleName(columnName).toLowerCase().equals("page_content") || StringHelper.toSimpleName(columnName).toLowerCase().equals("publishingpagecontent"))) {
						context.setOutput("columnsize", "10000");
					}
					context.writeRow();
				}

				if (createIdCols && ((coltype.equals("lookupmulti") && createMultiLookupIdCols) || coltype.equals("lookup") || coltype.equals("user") || coltype.equals("taxonomyfieldtype"))) {
					String idColName = columnName + "_ID";
					idColName = uniqueName(idColName);
					context.setOutput("hidden", "" + isHidden);
					context.setOutput("frombasetype", "" + isHidden);
					context.setOutput("datasourcedatatype", item.get("type") + "_id");
					context.setOutput("displayname", idColName);
					context.setOutput("iskey", "" + isPK);
					context.setOutput("isreadonly", "" + PlatformSupport.toBoolean(item.get("readonly"), false));
					context.setOutput("internalcolumnname", colname);
					context.setOutput("columnname", idColName);
					context.setOutput("description", "The id value of " + colname + ".");
					context.setOutput("systemdatatype", "string");
					context.writeRow();

				}
			}
		}

	}

	// Appends a running number to names that were already used.
	private String uniqueName(String nameIn) {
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
	public String getDescriptorXml() {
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

	private boolean isTitleField(String name) {
		boolean result = false;
		for (int i = 0; i < excludedNames.length; i++) {
			result |= name.equalsIgnoreCase(excludedNames[i]);
		}
		return result;
	}

	private boolean isTitleNameMatch(String name, String internalName) {
		boolean result = false;
		for (int i = 0; i < excludedNames.length; i++) {
			result |= name.equalsIgnoreCase(excludedNames[i]) && internalName.equalsIgnoreCase(excludedValues[i]);
		}
		return result;
	}

	public void addItem(DataItem item) throws ActionException {
		if (PlatformSupport.toBoolean(item.get("iskey"), false)) {
			items.insertElementAt(item, 0);
		} else {
			items.add(item);
		}
	}

}
