package DortaTra;

import java.util.Vector;

/**
 * This operation lists the lists of the site as tables: tablename, internaltablename,
 * basetemplate and defaultviewurl; only the table named by tablename (or table) when given.
 */
public class SysTablesOperation implements CommandInterface, ProviderCallback
{
	private ActionContext context;
	private ProviderConfigClient client;
	private String table;
	private Vector tables = new Vector();

	public String getDescription()
	{
		return "<rsb:info desc='Lists the lists of a SharePoint site as tables.'>"
			+ SharePointProps.allInputs
			+ "<input name='tablename'        desc='The name of the table to describe; all the tables when empty.'/>"
			+ "<output name=tablename         desc='The name of the table: the title of the list.'/>"
			+ "<output name=internaltablename desc='The name of the list on the SharePoint server.'/>"
			+ "<output name=basetemplate      desc='The template of the list.'/>"
			+ "<output name=defaultviewurl    desc='The URL of the default view of the list.'/>"
			+ "</rsb:info>";
	}

	public void execute(ActionContext context) throws ServiceException
	{
		this.context = context;
		table = PlatformSupport.valueOrDefault(context.getInput("tablename"), PlatformSupport.valueOrDefault(context.getInput("table"), ""));
		client = new ProviderConfigClient(this);
		SharePointProps.applyConnectionSettings(context, client);
		try {
			client.listLists();
		} catch (ClientException e) {
			SharePointProps.logSoapTrafficAndError(context, client, e);
			throw new ActionException(e);
		}
		SharePointProps.logSoapTraffic(context, client);
		for (int i = 0; i < tables.size(); i++) {
			String[] t = (String[]) tables.get(i);
			context.setOutput("tablename", t[0]);
			context.setOutput("internaltablename", t[0]);
			context.setOutput("basetemplate", t[1]);
			context.setOutput("defaultviewurl", t[2]);
			context.pushOutput();
		}
	}

	public void collectList(String id, int serverTemplate, int flags, String title, String description, String created, String modified,
			int itemCount, String webFullUrl)
	{
		if (table.length() > 0 && !table.equalsIgnoreCase(title))
			return;
		tables.add(new String[] { title, PlatformSupport.valueOrDefault(SharePointProps.getListTemplateName("" + serverTemplate), "" + serverTemplate),
				client.getAttrValue(SharePointProps.attributeXPath("DefaultViewUrl")) });
	}

	public void addColumn(String type, String name, String displayName, boolean required, String description)
	{
	}
}
