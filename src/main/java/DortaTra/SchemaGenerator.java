/*
 * A command that writes an .rsd schema script for one list. execute calls SharePointListInfo with
 * this object as the collector, so each returned row arrives through collectResult and is added to
 * columns. It then builds the script text, writes it into the schema directory, and sets the
 * result, schemafile and columns outputs. columns is reset at the start of each execute, so it
 * reflects only the latest call.
 */
package DortaTra;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class SchemaGenerator implements CommandInterface, RecordCollector {
    private ActionContext context;

    private Vector columns = new Vector();

    public String getDescription() {
        StringBuffer buf = new StringBuffer();

        buf.append("<rsb:info                     \tdesc='Creates the schema for the tables specified at the location defined by the Location connection string property.'>");


        buf.append("<input name='SchemaDirectory' desc='The directory where the schema file will be saved to.'/>");
        buf.append("<input name='Table'           \tdesc='The name of the table to create the schemas for.' />");
        buf.append("<input name='TableDescription' desc='An optional description of the table.'/>");

        buf.append("<output name='Result' \t\t\tdesc='Returns Success or Failure.'/>");
        buf.append("<output name='SchemaFile' \t\tdesc='The generated schema file.'/>");
        buf.append("<output name='Columns' \t\tdesc='The number of columns found.'/>");

        buf.append("</rsb:info>");
        return buf.toString();
    }

    public void execute(ActionContext ctx) throws ServiceException {
        this.context = ctx;

        DataItem props = ctx.newItem();
        // Working on a copy means the list attribute set below does not change the context's input
        // item.
        props.copyFrom(ctx.getInputItem());

        InputDefaults.apply(this, props);

        DataItem connProps = ((SessionOps) ctx.getService("language.service")).getFormatter("_connection");
        String tablename = ctx.getInput("table");

        props.setAttribute("list", tablename);
        columns = new Vector();

        ctx.invoke(new SharePointListInfo(), props, this);

        String tableDescription = "";
        tableDescription = context.getInput("TableDescription");
        // A null or empty description is replaced with generated text.
        if (tableDescription == null || tableDescription.equals("")) {
            tableDescription = "The SAP table " + tablename;
        }


        String cols = "";

        String schemaDirectory = "";
        // The SchemaDirectory input wins over the connection's location, and an empty result from
        // both raises an error. A trailing separator is added so that appending the file name
        // stays inside the directory.
        if (!PlatformSupport.isNullOrEmpty(ctx.getInput("schemadirectory"))) {
            schemaDirectory = ctx.getInput("schemadirectory");
        } else {
            schemaDirectory = connProps.getAttribute("location");
        }
        if (PlatformSupport.isNullOrEmpty(schemaDirectory)) {
            throw ExceptionFactory.create("SharePoint Exception", "You must specify the Location connection string property or specify the Schema Directory where the schema file will be written.", new Object[0]);
        } else if (!schemaDirectory.endsWith(File.separator)) {
            schemaDirectory = schemaDirectory + File.separator;
        }

        String schemaFile = schemaDirectory + tablename + ".rsd";
        // With directory "/data/" and table "../etc/t", the path "/data/../etc/t.rsd" becomes
        // "/etc/t.rsd", which does not start with "/data/" and is rejected.
        if (!isInsideDirectory(schemaDirectory, schemaFile)) {
            throw ExceptionFactory.create("SharePoint Exception", "The schema file for the table " + tablename + " must be located inside the Schema Directory.", new Object[0]);
        }


        StringBuilder sb = new StringBuilder();
        sb.append("<rsb:script xmlns:rsb=\"http://www.feedhub.example/ns/rsbscript/2\">\n\n");

        sb.append("  <rsb:info title=\"" + XmlUtil.escapeXml(tablename) + "\" description=\"" + XmlUtil.escapeXml(tableDescription) + ".\">\n\n");

        // The rows@next input and the column note are written once, just before the first non-key
        // column; if every column is a key, neither appears.
        boolean foundKey = false;
        for (int i = 0; i < columns.size(); i++) {
            String keyfield = "";
            ColumnInfo column = (ColumnInfo) columns.elementAt(i);

            if (column.key) {
                // This text closes the xs:type quote and opens a key attribute, so the line reads
                // xs:type='string' key='true' description=....
                keyfield = "' key='true";
            } else if (!foundKey) {
                foundKey = true;

                sb.append("    <input name='rows@next' xs:type='string' description='This is a system column used to page through the results in SharePoint.'/>\n\n\n");
                sb.append("    <!--You may add to or remove from the columns below.-->\n");
            }

            // An empty description falls back to the column name.
            sb.append("    <attr name='" + XmlUtil.escapeXml(column.name) + "' xs:type='" + column.getSchemaType() + keyfield + "' description='" + XmlUtil.escapeXml(column.description.equals("") ? column.name : column.description) + "' readonly='true'" + " other='" + column.type + "'/>\n");
        }

        sb.append("  </rsb:info>\n\n\n\n");

        sb.append("<rsb:script method='GET'>\n");

        sb.append("  <rsb:set attr='operationname' value='spsListItems'/>\n");
        sb.append("  <rsb:set attr='list' value='" + XmlUtil.escapeXml(tablename) + "'/>\n");
        sb.append("  <rsb:set attr='maxresults' value=\"[_query.limit | def('')]\"/>\n");
        sb.append("  <rsb:set attr='filter' value=\"[_input.CAMLQuery | def('')]\"/>\n");

        sb.append("  <rsb:call op='sharepointadoExecuteOperation' output='outcol'>\n");
        sb.append("    <rsb:map from='outcol' to='toout' map='* = sps:*' />");
        sb.append("    <rsb:push item='toout'/>\n");
        sb.append("  </rsb:call>\n");
        sb.append("\n</rsb:script>\n\n\n");

        sb.append("</rsb:script>");

        PlatformSupport.writeFile(sb.toString(), schemaFile);

        ctx.setOutput("result", "success");
        ctx.setOutput("schemafile", schemaFile);
        ctx.setOutput("columns", "" + columns.size());
        ctx.log("Schema: " + tablename + ".rsd", "The schema " + schemaFile + " was created.");
    }

    /**
     * Both paths are made canonical, and a trailing separator is added to the base so that
     * "/data2/x" does not pass for "/data"; an IOException counts as outside.
     */
    private static boolean isInsideDirectory(String directory, String file) {
        try {
            String base = new File(directory).getCanonicalPath();
            String target = new File(file).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Turns each result row into a ColumnInfo; a missing or unparsable isrequired or iskey becomes
     * false.
     */
    public void collectResult(DataItem info) throws ServiceException {
        ColumnInfo column = new ColumnInfo();

        column.type = info.getAttribute("type");
        column.name = info.getAttribute("name");
        column.displayName = info.getAttribute("displayname");
        column.required = PlatformSupport.toBoolean(info.getAttribute("isrequired"), false);
        column.key = PlatformSupport.toBoolean(info.getAttribute("iskey"), false);

        column.description = "An automatically generated column representing the " + column.displayName + " field in SharePoint.";

        columns.add(column);
    }

    class ColumnInfo {
        private String sharepointType = "";

        public boolean key = false;
        public boolean required = false;
        public String name;
        public String displayName;
        public String type;
        public String description;

        public ColumnInfo() {}

        /**
         * An empty sharepointType means not yet computed; every mapping is non-empty, so it is
         * computed at most once.
         */
        public String getSchemaType() throws ServiceException {
            if ("".equals(sharepointType)) {
                computeSchemaType();
            }
            return sharepointType;
        }

        private void computeSchemaType() throws ServiceException {
            // For example, "Counter" maps to integer and "Currency" to double; unknown or null
            // types map to string.
            if ("AllDayEvent".equals(type) || "Attachments".equals(type) || "Boolean".equals(type) || "Recurrence".equals(type)) {
                sharepointType = "boolean";
            } else if ("Counter".equals(type) || "Integer".equals(type) || "WorkflowEventType".equals(type) || "ModStat".equals(type)) {
                sharepointType = "integer";
            } else if ("Currency".equals(type) || "Number".equals(type)) {
                sharepointType = "double";
            } else if ("DateTime".equals(type)) {
                sharepointType = "datetime";
            } else {
                sharepointType = "string";
            }
        }

    }
}
