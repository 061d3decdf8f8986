package DortaTra;

public class SharePointOperation
        extends OperationBase implements CommandInterface, RowListener
{

	private int rowLimit = -1;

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

		SessionOps sess = (SessionOps)_ctx.getService("language.service");

		Record query = sess.getFormatter("_query");
		Record conn = sess.getFormatter("_connection");

		// If library is specified, map a friendly name to the table name
		String lib = _ctx.getParameter("library") == null ? "" : _ctx.getParameter("library");
		String subFolder = "";

		if (lib.indexOf("/") > 0 && lib.indexOf("/") < lib.length() - 1)
		{
			subFolder = lib.substring(lib.indexOf("/") + 1);
			lib = lib.substring(0, lib.indexOf("/"));
		}

		if (!PlatformSupport.isNullOrEmpty(lib))
		{
			input.set("connectionobject", conn.get("connectionobject"));

			rows.clear();
			((ScriptContext)_ctx).runOperation(new TableListOperation(), input, this);
			for (int x = 0; x < rows.size(); x++)
			{
				RssItem entry = (RssItem)rows.get(x);
				if (entry.getValue("tablename").toLowerCase().equals(lib.toLowerCase()))
				{

					// Document libraries take their folder name from the default view URL
					if ("DocumentLibrary".equals(entry.getValue("basetemplate")) && !PlatformSupport.isNullOrEmpty(entry.getValue("defaultviewurl")))
					{
						String s = entry.getValue("defaultviewurl");
						if (s.indexOf("/Forms/") > 0)
						{
							String seg = s.substring(1, s.indexOf("/Forms"));
							if (seg.indexOf("/") > -1 && !seg.endsWith("/"))
							{
								seg = seg.substring(seg.lastIndexOf("/") + 1);
							}

							if (subFolder.length() > 0)
							{
								seg += "/" + subFolder;
							}

							input.set("library", seg);
						}
					}
					break;
				}
			}
		}

		// If list is specified, map a friendly name to the table name
		String list = _ctx.getParameter("list");
		if (!PlatformSupport.isNullOrEmpty(list))
		{
			input.set("connectionobject", conn.get("connectionobject"));
			input.set("table", list);

			rows.clear();
			((ScriptContext)_ctx).runOperation(new TableListOperation(), input, this);
			for (int x = 0; x < rows.size(); x++)
			{
				RssItem entry = (RssItem)rows.get(x);
				if (entry.getValue("tablename").toLowerCase().equals(list.toLowerCase()))
				{
					input.set("list", entry.getValue("internaltablename"));
					break;
				}
			}
		}

		String operationName = _ctx.getParameter("operationname");
		input.set("nextpage", input.get("rows@next"));

		rows.clear();
		((ScriptContext)_ctx).runOperation(createOperation(operationName), input, this);

		if (query != null && !PlatformSupport.isNullOrEmpty(query.get("limit")))
		{
			rowLimit = TypeUtils.parseInt(query.get("limit"));
		}
        fetchPages();
    }

    public void fetchPages() throws ServiceException
    {
		for (int x = 0; x < rows.size(); x++)
		{
			RssItem row = (RssItem)rows.get(x);
			((RssItemWrapper)output.currentItem()).getItem().addAttributes(row.getAttributes());


			// A two-line next-page marker whose second line equals the row limit ends the paging
			if (!PlatformSupport.isNullOrEmpty(row.getValue("nextpage")))
			{
				String st[] = Util.split(row.getValue("nextpage"), "\n");
				if (st.length == 2 && TypeUtils.parseInt(st[1]) == rowLimit)
				{
					output.writeItem();
					return;
				}
			}

			output.setAttribute("rows@next", row.getValue("nextpage"));
			output.writeItem();
		}
	}

	public String describe()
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

	public void addRow(Record row) throws ServiceException
	{
		RssItem item = ((RssItemWrapper)row).getItem();
		rows.add(item);

	}

}
