package DortaTra;

import java.util.Vector;

/**
 * A user of the grant store (host, name, password) with the databases granted to it.
 */
class UserGrant {
    private String host;
    private String user;
    private String password;
    private Vector privileges = new Vector();

    public UserGrant(String host, String user, String password) {
        this.host = host;
        this.user = user;
        this.password = password;
    }

    public String getHost() { return host; }
    public String getUser() { return user; }
    public String getPassword() { return password; }
    public void addPrivilege(DbPrivilege privilege) { privileges.add(privilege); }
    public int getPrivilegeCount() { return privileges.size(); }
    public DbPrivilege getPrivilege(int i) { return (DbPrivilege) privileges.get(i); }
}
