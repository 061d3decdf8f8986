package DortaTra;

import java.util.Vector;

/**
 * Lists all the groups on a SharePoint site.
 *
 */
public class GroupLister implements CommandInterface, SiteEvents {

    /**
     * The session is created anew on each execute. addGroup reads from it during the calls made
     * there.
     */
    private HttpClientSession connection;
    private ActionContext context;

    private Vector groups = new Vector();

    public void execute(ActionContext context)
        throws ServiceException {

        // setup the context
        this.context = context;

        // the input user is a filter: sign in as the connection's user
        String user = context.getInputItem().getAttribute("user");
        context.getInputItem().clearNamed("user");

        // connect and download the groups
        this.connection = new HttpClientSession(this);
        SharePointProps.applyConnectionSettings(context, connection);

        if (PlatformSupport.usePlatformHttpClient()) {
            PlatformSupport.configure(context, null);
            this.connection.config("UsePlatformHTTPClient=true");
        }

        // Results from an earlier execute on the same instance are dropped, so only this run's
        // groups are written.
        this.groups.clear();

        try {
            // With a user, only that user's groups are fetched. Otherwise the whole site
            // collection is fetched.
            if(!PlatformSupport.isNullOrEmpty(user)){
                this.connection.getGroupsFromUser(user);
            } else {
                this.connection.getGroupCollection();
            }
        } catch (ClientException clne) {
            // The SOAP traffic is logged before rethrowing, so failed requests stay visible. On
            // success it is logged after the call.
            SharePointProps.logSoapTrafficAndError(context, this.connection, clne);
            throw new ActionException(clne);
        }

        SharePointProps.logSoapTraffic(context, this.connection);

        // Groups are collected by addGroup callbacks during the fetch and written only once the
        // fetch has returned, one output item each.
        for (int t = 0; t < this.groups.size(); t++) {
            this.writeGroup((GroupRecord) this.groups.get(t));
        }

    }

    public String getDescription() {
        return "<rsb:info" + " desc='Lists all the groups on a SharePoint site or the "
            + "groups associated with a specified user.'>"
            + ProviderSchema.opsNamespace(SharePointProps.sharePointPrefix)
            + SharePointProps.allInputs
            + "<input name=user                desc='The login name of the user to return groups for.'/>"
            + "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. "
            + "Zero (0) means no timeout.' default='60' />"
            + "<input name=sslcert             desc='The SSL certificate to be accepted from the server. "
            + "Any other certificate will be rejected. This can take the form of a full PEM certificate, "
            + "the path to a file containing the certificate, the public key, the MD5 thunbprint "
            + "or the SHA1 thumbprint. If not specified any valid certificate will be accepted.'"
            + " def='TRUSTED'/>"
            + "<output name=defaultlogin \t    desc='The user name of the default user for the group. "
            + "This value should be in the format: DOMAIN\\username.' />"
            + "<output name=description        desc='A description of the group.' />"
            + "<output name=id                 desc='A unique Id for the group. This is assigned by SharePoint "
            + "and will be populated after calling the ListGroups method.' />"
            + "<output name=name               desc='The name of the group.' />"
            + "<output name=ownerlogin         desc='The user name of the owner of the group. "
            + "This value should be in the format: DOMAIN\\username.' />"
            + "<output name=ownertype          desc='The type of owner. User or group.' />"
            + "</rsb:info>";
    }

    public void onMessage(int code, String message) {

    }

    public void onCertificate(
        byte[] encodedCertificate,
        String issuer,
        String fingerprint,
        String subject,
        boolean[] accepted) {

          try {
              // Any failure in the check rejects the certificate.
              accepted[0] = BooleanSupport.checkCertificate(
                  context,
                  encodedCertificate, accepted[0]);
          } catch (Throwable th) {
              accepted[0] = false;
          }

    }

    public void onWarning(String warning) {
        // do nothing
    }

    public void onHeader(String header,
                         String value,
                         String origin,
                         boolean clear,
                         String stateId) {
    }

    // collects a group; the logins and owner type come from the last group of the session
    public void addGroup(String description,
                         String id,
                         String name,
                         String ownerLogin,
                         String defaultLogin) {

        GroupRecord group = new GroupRecord();

        group.description = description;
        group.id = id;
        group.name = name;

        // This requires the session to have counted the reported group already. A count of zero
        // would give index -1.
        int index = this.connection.getGroupCount() - 1;
        group.defaultLogin = this.connection.getDefaultLogin(index);
        group.ownerLogin = this.connection.getOwnerLogin(index);
        group.ownerType = this.connection.getOwnerType(index);

        this.groups.add(group);

    }

    public void addRole(String name,
                       boolean hidden,
                       String description,
                       String id,
                       long permissions,
                       String roleType) {
    }

    public void addUser(String loginName,
                       String name,
                       boolean isSiteAdmin,
                       boolean isDomainGroup,
                       String email,
                       String notes,
                       String id,
                       String securityId) {
    }

    private void writeGroup(GroupRecord group)
        throws ServiceException {

        this.context.setOutput("defaultlogin", group.defaultLogin);
        this.context.setOutput("description", group.description);
        this.context.setOutput("id", group.id);
        this.context.setOutput("name", group.name);
        this.context.setOutput("ownerlogin", group.ownerLogin);


        // An owner type of 0 is reported as User, and any other value as Group.
        if (group.ownerType == 0) {
            this.context.setOutput("ownertype", "User");
        } else {
            this.context.setOutput("ownertype", "Group");
        }

        // Each group becomes its own output item.
        this.context.pushOutput();

    }

}
