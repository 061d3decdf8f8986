package DortaTra;

/**
 * This operation runs the view operation the Views script names (spsListViews, spsAddView,
 * spsUpdateView, spsDeleteView): the script's id is the operations' viewid, and each row
 * they return carries its viewid as id.
 */
public class ExecuteViewOperation
        extends OperationBase implements CommandInterface, RecordCollector
{
	public void execute(ActionContext _ctx)
			throws ServiceException
	{
		prepare(_ctx);

		String operationName = _ctx.getInput("operationname");
		CommandInterface command;

		if (operationName.equals("spsListViews"))
			command = new UpdateView();
		else if (operationName.equals("spsAddView"))
			command = new ViewAdder();
		else if (operationName.equals("spsUpdateView"))
			command = new UpdateViewAction();
		else if (operationName.equals("spsDeleteView"))
			command = new DeleteView();
		else
			throw new ServiceException("operation", "The operation [" + operationName + "] has not been mapped.");

		if (!PlatformSupport.isNullOrEmpty(_ctx.getInput("id")))
			params.setAttribute("viewid", _ctx.getInput("id"));

		_ctx.invoke(command, params, this);

		for (int x = 0; x < results.size(); x++)
		{
			RssItem row = (RssItem)results.get(x);
			((RssItemWrapper)context.getOutput()).getItem().merge(row);
			context.setOutput(SharePointProps.sharePointPrefix + ":id", PlatformSupport.isNullOrEmpty(row.getValue("viewid")) ? params.getAttribute("viewid") : row.getValue("viewid"));
			context.pushOutput();
		}
	}

	public String getDescription()
	{
		return "<rsb:info                     desc='Executes an operation on the views of a list.'>"
				+ "<input name='operationname'   desc='The name of the view operation being executed.' required='true' />"
				+ "<input name='id'              desc='The id of the view.' />"
				+ "<input name='*'               desc='Inputs may vary for various operations.' />"
				+ "<output name='id'             desc='The id of the view.' />"
				+ "<output name='*'              desc='The fields of the view.' />"
				+ "</rsb:info>";
	}

	public void collectResult(DataItem row) throws ServiceException
	{
		results.add(((RssItemWrapper)row).getItem());
	}
}
