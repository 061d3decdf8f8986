package DortaTra;

public class ListUpdateFunction extends BaseCommand implements CommandInterface, ParameterReceiver {

    public void execute(ActionContext context) throws ServiceException {
        prepare(context);

        String operation = "spsUpdate";

        SessionOps sso = (SessionOps) context.getService("language.service");
        sso.getFormatter("_query");
        DataItem connection = sso.getFormatter("_connection");

        String itemId = "";
        String tableName = context.getInput("table");

        if (tableName == null)
            throw ExceptionFactory.create("Update", "The list must be specified.", new Object[0]);


        if (!isHandled(operation, this)) {

            // get the internal table name
            DataItem TableParms = context.newItem();
            TableParms.setAttribute("connectionobject", connection.getAttribute("connectionobject"));
            TableParms.setAttribute("tablename", tableName);
            TableParms.setAttribute("query:table", tableName);

            String internalTableName = null;

            DataItem[] tablesResponse = ((CommandExecutor)context).executeQuery(new GetTables(), TableParms);


            for (int i = 0; i < tablesResponse.length; i++) {
                DataItem nmObj = tablesResponse[i];
                String curentTableName = nmObj.getAttribute("tablename");

                if (curentTableName.toLowerCase().equals(tableName.toLowerCase())) {
                    internalTableName = nmObj.getAttribute("internaltablename");
                    break;
                }

             }

            request.setAttribute("list", internalTableName);

            // get the columns of the table
            DataItem[]  columnsResponse  = ((CommandExecutor) context).executeQuery(new GetColumns(), TableParms);

            for (int i = 0; i < columnsResponse.length; i++) {
                DataItem nmObj = columnsResponse[i];

                String columnName = nmObj.getAttribute("ColumnName");
                String colParmName   = PlatformSupport.toOutputName(columnName);
                if (((!TypeUtils.isTrue(nmObj.getAttribute("IsReadOnly"))))
                    && (context.getInput(colParmName) != null)) {
                    request.setAttribute("name#",   nmObj.getAttribute ("internalcolumnname"));
                    request.setAttribute("value#",  context.getInput(colParmName));
                    request.setAttribute("format#", nmObj.getAttribute("systemdatatype"));
                } else {
                     if (PlatformSupport.toBoolean(nmObj.getAttribute("iskey"), false) && (!columnName.equals("FileRef"))) {
                        if (context.getInput(colParmName) == null)
                            throw ExceptionFactory.create("Update", "Specify the {0} column  to update data in the {1} table.", new Object[]{columnName,
                                    tableName});
                        itemId = context.getInput(colParmName);
                    }
                }

            }
            request.setAttribute("itemid", itemId);

           ((CommandExecutor)(context)).executeCommand(new UpdateListItem(), request);

        }  else writeItems(items);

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

 public void addParameter(DataItem param)
 {
     ItemParameter objParam = (ItemParameter)(param);
     ResultItem objBObj = objParam.getItem();
      items.add (objBObj);
 }

}
