/*
 * Updates one row of a named list by first finding the list's internal name, then turning each
 * writable column that has an input into name#, value# and format# attributes on the inherited
 * params item, and taking the item id from the input of a key column. prepare runs first, and
 * params and results are inherited state used later in the method. handleCustomOperation receives
 * this object, whose collectResult adds each item to results; when it returns true, those results
 * are output and no update is invoked.
 */
package DortaTra;

public class ListUpdateFunction extends OperationBase implements CommandInterface, RecordCollector {

    public void execute(ActionContext context) throws ServiceException {
        prepare(context);

        String operation = "spsUpdate";

        SessionOps langService = (SessionOps) context.getService("language.service");
        langService.getFormatter("_query");
        DataItem connection = langService.getFormatter("_connection");

        String itemId = "";
        String tableName = context.getInput("table");

        // A missing table input fails here, before any table or column query is made.
        if (tableName == null)
            throw ExceptionFactory.create("Update", "The list must be specified.", new Object[0]);


        if (!handleCustomOperation(operation, this)) {

            // get the internal table name
            DataItem tableParams = context.newItem();
            tableParams.setAttribute("connectionobject", connection.getAttribute("connectionobject"));
            tableParams.setAttribute("tablename", tableName);
            tableParams.setAttribute("query:table", tableName);

            String internalTableName = null;

            // Rows are matched to the table input by case-insensitive name, and the first match
            // supplies the internal name; with no match, internalTableName stays null and is still
            // written to params.
            DataItem[] tablesResponse = context.query(new SysTablesOperation(), tableParams);


            for (int i = 0; i < tablesResponse.length; i++) {
                DataItem row = tablesResponse[i];
                String currentTableName = row.getAttribute("tablename");

                if (currentTableName.toLowerCase().equals(tableName.toLowerCase())) {
                    internalTableName = row.getAttribute("internaltablename");
                    break;
                }

             }

            params.setAttribute("list", internalTableName);

            // get the columns of the table
            DataItem[]  columnsResponse  = context.query(new ListColumnsBuilder(), tableParams);

            // Each column takes one of two paths: a writable column with an input adds a value,
            // and any other column is checked as a possible key supplying the item id.
            for (int i = 0; i < columnsResponse.length; i++) {
                DataItem row = columnsResponse[i];

                String columnName = row.getAttribute("ColumnName");
                String colParmName   = PlatformSupport.toOutputName(columnName);
                // The input is looked up under the output name derived from the column name, and
                // read-only columns never contribute values even when an input is present.
                if (((!TypeUtils.isTrue(row.getAttribute("IsReadOnly"))))
                    && (context.getInput(colParmName) != null)) {
                    // The same name#, value# and format# keys are set in that order for each
                    // writable column with an input.
                    params.setAttribute("name#",   row.getAttribute ("internalcolumnname"));
                    params.setAttribute("value#",  context.getInput(colParmName));
                    params.setAttribute("format#", row.getAttribute("systemdatatype"));
                } else {
                     // A key column that is writable and has an input was already taken as a value
                     // above, so it never reaches this test and never sets the item id.
                     if (PlatformSupport.toBoolean(row.getAttribute("iskey"), false) && (!columnName.equals("FileRef"))) {
                        if (context.getInput(colParmName) == null)
                            throw ExceptionFactory.create("Update", "Specify the {0} column  to update data in the {1} table.", new Object[]{columnName,
                                    tableName});
                        // If several key columns reach this line, the last one processed decides
                        // the item id.
                        itemId = context.getInput(colParmName);
                    }
                }

            }
            // itemId stays empty when no key column reached the branch above.
            params.setAttribute("itemid", itemId);

           context.invoke(new UpdateListItem(), params);

        }  else outputResults(results);

    }

    public String getDescription() {
        StringBuffer inputs = new StringBuffer();
        inputs.append("<rsb:info                     desc='Updates a SharePoint list.'>");
        inputs.append("<input name='Id'              desc='The Id of the list item to be updated.' />");
        inputs.append("<input name='*'               desc='Other columns that need to be updated.' />");
        inputs.append("<output name='*'              desc='The Id and other results from the update.' />");
        inputs.append("</rsb:info>");
        return inputs.toString();
    }

 /**
  * The cast is unchecked, so any DataItem that is not an RssItemWrapper throws ClassCastException;
  * otherwise the wrapped item is appended to results.
  */
 public void collectResult(DataItem param)
 {
     RssItemWrapper wrapper = (RssItemWrapper)(param);
     RssItem item = wrapper.getItem();
      results.add (item);
 }

}
