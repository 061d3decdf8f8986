package DortaTra;

/**
 * Adds users to a group on the SharePoint site.
 */
public class AddUsersToGroupOperation implements CommandInterface {

  public void execute(ActionContext context) throws ServiceException {
    HttpClientSession connection = new HttpClientSession();
    SharePointProps.applyConnectionSettings(context, connection);

    try {
      for (int i = 0; i < context.getInputCount("loginname"); i++) {
        connection.setLoginName(i, context.getInputAt("loginname", i));
        if (context.getInputCount("name") > i)
          connection.setName(i, context.getInputAt("name", i));
        if (context.getInputCount("email") > i)
          connection.setEmail(i, context.getInputAt("email", i));
        if (context.getInputCount("notes") > i)
          connection.setNotes(i, context.getInputAt("notes", i));
      }
      connection.addUsersToGroup(context.getInput("group"));
    }
    catch (ClientException ex) {
      SharePointProps.logSoapTrafficAndError(context, connection, ex);
      throw new ActionException(ex);
    }

    context.setOutput("name", connection.getName(0));
    context.setOutput("loginname", connection.getLoginName(0));
    context.setOutput("email", connection.getEmail(0));
    context.setOutput("notes", connection.getNotes(0));
    context.setOutput("group", context.getInput("group"));
    context.pushOutput();

    SharePointProps.logSoapTraffic(context, connection);
  }

  public String getDescription() {
    return "<rsb:info desc='Adds users to a group on the SharePoint site.'>"
      + ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
      + SharePointProps.allInputs
      + "<input name=loginname#         desc='The login name of the user.' required='true' />"
      + "<input name=name#              desc='The name of the user.'/>"
      + "<input name=email#             desc='The email address of the user.' />"
      + "<input name=notes#             desc='Optional notes concerning the user.' />"
      + "<input name=group              desc='The name of the group to add users to.' required='true' />"
      + "<output name=name              desc='The name of the user.'/>"
      + "<output name=loginname         desc='The login name of the user.' />"
      + "<output name=email             desc='The email address of the user.' />"
      + "<output name=notes             desc='Optional notes concerning the user.' />"
      + "<output name=group             desc='The name of the group users were added to.' />"
      + "</rsb:info>";
  }
}
