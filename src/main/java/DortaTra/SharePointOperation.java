/*
 * Runs a named SharePoint operation and relays its rows to the caller's output. execute first
 * resolves friendly names. A library input, optionally of the form "lib/sub", is matched against
 * the table listing from SysTablesOperation; for a document library it is replaced by the folder
 * taken from the default view URL. A list input is replaced by its internal table name. The
 * command built by createOperation is then invoked with this object as collector, so its rows go
 * through collectResult into the shared results list. fetchPages copies those rows to the output.
 * The results list serves all three invocations and is cleared before each one.
 */
package DortaTra;

public class SharePointOperation
        extends OperationBase implements CommandInterface, RecordCollector
{

	/**
	 * -1 means no row limit. It is set only when the _query formatter has a non-empty limit
	 * attribute.
	 */
	private int rowLimit = -1;

	/**
	 * Maps an operation name, matched exactly and case-sensitively, to a new command instance, so
	 * each call returns a fresh object. An unmapped name throws instead of returning null.
	 */
	public static CommandInterface createOperation(String operationName)
			throws ServiceException
	{
		CommandInterface command = null;

		if (operationName.equals("spsListDocuments"))
		{
			command = new ListLibraryItems();
		}
		else if (operationName.equals("spsListItems"))
		{
			command = new ListItemsOperation();
		}
		else if (operationName.equals("spsAddFolder"))
		{
			command = new AddFolderOperation();
		}
		else if (operationName.equals("spsDescribeList"))
		{
			command = new SharePointListInfo();
		}
		else if (operationName.equals("spsListLists"))
		{
			command = new ListsLister();
		}
		else if (operationName.equals("spsListRoles"))
		{
			command = new ListRolesOperation();
		}
		else if (operationName.equals("spsAddRoles"))
		{
			command = new AddRoleOperation();
		}
		else if (operationName.equals("spsUpdateRole"))
		{
			command = new UpdateRoleOperation();
		}
		else if (operationName.equals("spsDeleteRole"))
		{
			command = new RoleDeleteAction();
		}
		else if (operationName.equals("spsUpdateItem"))
		{
			command = new UpdateListItem();
		}
		else if (operationName.equals("spsUploadDocument"))
		{
			command = new SharePointUploader();
		}
		else if (operationName.equals("spsDownloadDocument"))
		{
			command = new DownloadDocumentOperation();
		}
		else if (operationName.equals("spsCheckInDocument"))
		{
			command = new CheckInOperation();
		}
		else if (operationName.equals("spsCheckOutDocument"))
		{
			command = new CheckOutOperation();
		}
		else if (operationName.equals("spsCopyDocument"))
		{
			command = new CopyDocumentOperation();
		}
		else if (operationName.equals("spsDeleteDocument"))
		{
			command = new DeleteDocumentOperation();
		}
		else if (operationName.equals("spsListUsers"))
		{
			command = new ListUsersOperation();
		}
		else if (operationName.equals("spsAddUsersToGroup"))
		{
			command = new AddUsersToGroupOperation();
		}
		else if (operationName.equals("spsAddUsersToRole"))
		{
			command = new AddGroupUsersOperation();
		}
		else if (operationName.equals("spsUpdateUser"))
		{
			command = new UpdateRoleCommand();
		}
		else if (operationName.equals("spsDeleteUser"))
		{
			command = new DeleteUserOperation();
		}
		else if (operationName.equals("spsDeleteUserFromGroup"))
		{
			command = new DeleteUserFromGroupOperation();
		}
		else if (operationName.equals("spsDeleteUserFromRole"))
		{
			command = new DeleteUserFromRoleOperation();
		}
		else if (operationName.equals("spsAddAttachment"))
		{
			command = new AddAttachment();
		}
		else if (operationName.equals("spsListAttachments"))
		{
			command = new ListAttachmentsOperation();
		}
		else if (operationName.equals("spsDeleteAttachment"))
		{
			command = new DeleteAttachmentOperation();
		}
		else if (operationName.equals("spsDiscardCheckOutDocument"))
		{
			command = new DiscardCheckOutOperation();
		}
		else if (operationName.equals("spsListVersions"))
		{
			command = new ListVersionsProcedure();
		}
		else if (operationName.equals("spsGetOnlineCookie"))
		{
			command = new SharePointOnlineCookie();
		}
		else if (operationName.equals("spsListGroups"))
		{
			command = new GroupLister();
		}
		else if (operationName.equals("spsAddGroups"))
		{
			command = new AddGroupsProcedure();
		}
		else if (operationName.equals("spsUpdateGroup"))
		{
			command = new UpdateSharePointGroup();
		}
		else if (operationName.equals("spsDeleteGroup"))
		{
			command = new DeleteGroupOperation();
		}
		else
		{
			throw new ServiceException("operation", "The operation [" +
				operationName + "] has not been mapped.");
		}

		return command;
	}


	public void execute(ActionContext _ctx)
			throws ServiceException
	{

		prepare(_ctx);

		// The language service supplies the _query and _connection formatters. Each
		// SysTablesOperation lookup is given the connection's connectionobject, and query may be
		// null.
		SessionOps sess = (SessionOps)_ctx.getService("language.service");

		DataItem query = sess.getFormatter("_query");
		DataItem conn = sess.getFormatter("_connection");

		// If library is specified, map a friendly name to the table name
		String lib = _ctx.getInput("library") == null ? "" : _ctx.getInput("library");
		String subFolder = "";

		// Splits only when the first slash is neither the first nor the last character.
		// "Docs/2020/a" gives lib "Docs" and subFolder "2020/a", while "/Docs" and "Docs/" stay
		// whole.
		if (lib.indexOf("/") > 0 && lib.indexOf("/") < lib.length() - 1)
		{
			subFolder = lib.substring(lib.indexOf("/") + 1);
			lib = lib.substring(0, lib.indexOf("/"));
		}

		if (!PlatformSupport.isNullOrEmpty(lib))
		{
			params.setAttribute("connectionobject", conn.getAttribute("connectionobject"));

			results.clear();
			// Lists tables with the current params and matches tablename ignoring case. Only the
			// first match is used, because of the break.
			_ctx.invoke(new SysTablesOperation(), params, this);
			for (int x = 0; x < results.size(); x++)
			{
				RssItem entry = (RssItem)results.get(x);
				if (entry.getValue("tablename").toLowerCase().equals(lib.toLowerCase()))
				{

					// Document libraries take their folder name from the default view URL
					if ("DocumentLibrary".equals(entry.getValue("basetemplate")) && !PlatformSupport.isNullOrEmpty(entry.getValue("defaultviewurl")))
					{
						String viewUrl = entry.getValue("defaultviewurl");
						if (viewUrl.indexOf("/Forms/") > 0)
						{
							// Takes the text between the first character and "/Forms", then keeps
							// its last segment. "/sites/a/Shared Documents/Forms/AllItems.aspx"
							// gives "sites/a/Shared Documents", which becomes "Shared Documents".
							// A subFolder "x" then makes it "Shared Documents/x".
							String folder = viewUrl.substring(1, viewUrl.indexOf("/Forms"));
							if (folder.indexOf("/") > -1 && !folder.endsWith("/"))
							{
								folder = folder.substring(folder.lastIndexOf("/") + 1);
							}

							if (subFolder.length() > 0)
							{
								folder += "/" + subFolder;
							}

							params.setAttribute("library", folder);
						}
					}
					break;
				}
			}
		}

		// If list is specified, map a friendly name to the table name
		String list = _ctx.getInput("list");
		if (!PlatformSupport.isNullOrEmpty(list))
		{
			params.setAttribute("connectionobject", conn.getAttribute("connectionobject"));
			// The friendly name goes in as table for the lookup. list is set only if a row's
			// tablename matches ignoring case, and the first match's internaltablename is used.
			params.setAttribute("table", list);

			results.clear();
			_ctx.invoke(new SysTablesOperation(), params, this);
			for (int x = 0; x < results.size(); x++)
			{
				RssItem entry = (RssItem)results.get(x);
				if (entry.getValue("tablename").toLowerCase().equals(list.toLowerCase()))
				{
					params.setAttribute("list", entry.getValue("internaltablename"));
					break;
				}
			}
		}

		String operationName = _ctx.getInput("operationname");
		// Passes the caller's rows@next paging token to the operation as nextpage.
		params.setAttribute("nextpage", params.getAttribute("rows@next"));

		results.clear();
		// An unmapped operation name throws here, after the library and list lookups have already
		// run.
		_ctx.invoke(createOperation(operationName), params, this);

		if (query != null && !PlatformSupport.isNullOrEmpty(query.getAttribute("limit")))
		{
			rowLimit = TypeUtils.parseInt(query.getAttribute("limit"));
		}
        fetchPages();
    }

    /**
     * Merges each collected row into the current output item and pushes it, echoing the row's
     * nextpage as rows@next. If nextpage has exactly two newline-separated parts and the second
     * parses to rowLimit, that row is pushed without rows@next and the loop stops, so any later
     * rows are dropped. For example, "abc\n100" with limit 100 ends paging.
     */
    public void fetchPages() throws ServiceException
    {
		for (int x = 0; x < results.size(); x++)
		{
			RssItem row = (RssItem)results.get(x);
			((RssItemWrapper)context.getOutput()).getItem().merge(row);


			// A two-line next-page marker whose second line equals the row limit ends the paging
			if (!PlatformSupport.isNullOrEmpty(row.getValue("nextpage")))
			{
				String parts[] = Util.split(row.getValue("nextpage"), "\n");
				if (parts.length == 2 && TypeUtils.parseInt(parts[1]) == rowLimit)
				{
					context.pushOutput();
					return;
				}
			}

			context.setOutput("rows@next", row.getValue("nextpage"));
			context.pushOutput();
		}
	}

	public String getDescription()
	{
		StringBuffer info = new StringBuffer();

		info.append(
				"<rsb:info                     desc='Executes a stored procedure.'>" +
						"<input name='operationname'   desc='The name of the operation being executed.' required='true' />" +
						"<input name='*'               desc='Inputs may vary for various operations.' />" +
						"<output name='id'             desc='Id of the returned entity.' />" +
						"<output name='*'              desc='Entities may be returned with many values.' />" +
						"</rsb:info>");

		return info.toString();
	}

	/**
	 * Invoked operations call this once per row. The row is cast to RssItemWrapper and its RssItem
	 * is stored in results for fetchPages.
	 */
	public void collectResult(DataItem row) throws ServiceException
	{
		RssItem item = ((RssItemWrapper)row).getItem();
		results.add(item);

	}

}
