package DortaTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

class MySqlPrivilegeStore {
    private static Object lock = new Object();
    private String connectionUrl = null;
    public static String userTableSql = "CREATE TABLE IF NOT EXISTS `user` (`Host` VARCHAR(60),`User` VARCHAR(16),`Password` VARCHAR(41),CONSTRAINT PK PRIMARY KEY (`Host`, `User`));";
    public static String dbTableSql = "CREATE TABLE IF NOT EXISTS `db` (`Host` VARCHAR(60),`Db` VARCHAR(64),`User` VARCHAR(16),`Select_priv` CHAR(1),`Insert_priv` CHAR(1),`Update_priv` CHAR(1),`Delete_priv` CHAR(1),CONSTRAINT PK PRIMARY KEY (`Host`, `Db`, `User`));";
    public static String tablesPrivTableSql = "CREATE TABLE IF NOT EXISTS `tables_priv` (`Host` VARCHAR(60),`Db` VARCHAR(64),`User` VARCHAR(16),`Table_name` VARCHAR(64),`Table_priv` VARCHAR(128),CONSTRAINT PK PRIMARY KEY (`Host`, `Db`, `User`, `Table_name`));";
    public static String connectionTableSql = "CREATE TABLE IF NOT EXISTS `connection` (`Name` VARCHAR(60),`ConnectionString` TEXT,`Provider` VARCHAR(64),CONSTRAINT PK PRIMARY KEY (`Name`));";

    public void setConnectionUrl(String url) throws Exception {
        this.connectionUrl = url;
        this.executeStatements(new String[]{userTableSql, dbTableSql, tablesPrivTableSql, connectionTableSql});
    }

    public static String[] parseNames(String names) {
        return names != null ? names.replace(" ", "").toUpperCase().split(",") : null;
    }

    public String getConnectionUrl() {
        return this.connectionUrl;
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal.
    private static String escape(String value) {
        return value != null ? value.replace("'", "''") : null;
    }

    // Runs each statement with its values (values[i] for statements[i]) bound to its ? parameters.
    public void executeStatements(String[] statements, String[]... values) throws Exception {
        synchronized(lock) {
            DbConnection connection = new DbConnection(this.connectionUrl);

            try {
                connection.open();

                for(int i = 0; statements != null && i < statements.length; ++i) {
                    if(statements[i] != null) {
                        connection.setQuery(statements[i]);
                        for(int j = 0; i < values.length && values[i] != null && j < values[i].length; ++j) {
                            connection.bind(values[i][j]);
                        }

                        try {
                            connection.update();
                        } catch (Exception e) {
                            throw ExceptionFactory.create("query", "Failure executing the SQL statement '{0}'.", new Object[]{statements[i]});
                        }
                    }
                }
            } finally {
                connection.close();
            }

        }
    }

    public Vector queryRows(String sql, String... values) throws Exception {
        return this.queryRowsInto(sql, null, values);
    }

    public Vector queryRowsInto(String sql, ArrayList<String> columnNames, String... values) throws Exception {
        DbConnection connection = null;
        synchronized(lock) {
            Vector rows = new Vector();
            connection = new DbConnection(this.connectionUrl);

            Vector result;
            try {
                connection.open();
                connection.setQuery(sql);
                for(int i = 0; i < values.length; ++i) {
                    connection.bind(values[i]);
                }
                connection.execute();
                int columnCount = connection.columnCount();
                if(columnCount > 0) {
                    for(int i = 0; columnNames != null && i < columnCount; ++i) {
                        columnNames.add(connection.columnName(i));
                    }

                    while(connection.next()) {
                        String[] row = new String[columnCount];

                        for(int j = 0; j < columnCount; ++j) {
                            row[j] = connection.columnValue(j);
                        }

                        rows.add(row);
                    }
                }

                result = rows;
            } finally {
                connection.close();
            }

            return result;
        }
    }

    public ArrayList listUserGrants() throws Exception {
        return this.loadUserGrants(null, null);
    }

    public ArrayList loadUserGrants(String host, String user) throws Exception {
        ArrayList grants = new ArrayList();
        StringBuilder query = new StringBuilder();
        String[] values = new String[0];
        query.append("SELECT `A`.`Host`, `A`.`User`, `A`.`Password`, `B`.`Db`,`B`.`Select_priv`, `B`.`Insert_priv`, `B`.`Update_priv`, `B`.`Delete_priv` ");
        query.append("FROM `user` A LEFT JOIN `db` B ON `A`.`Host`=`B`.`Host` AND `A`.`User`=`B`.`User` ");
        if(host != null && user != null) {
            query.append("WHERE ");
            values = new String[]{host, user};
            if(!host.equalsIgnoreCase("localhost") && !host.equals("127.0.0.1")) {
                query.append("? LIKE `A`.`Host` ");
            } else {
                query.append("( `A`.`Host`='localhost' OR `A`.`Host`='127.0.0.1' OR ");
                query.append("? LIKE `A`.`Host` ");
                query.append(") ");
            }

            query.append("AND `A`.`User`=? ORDER BY `A`.`Host` DESC");
        }

        Vector rows = this.queryRows(query.toString(), values);
        Hashtable grantsByKey = new Hashtable();

        for(int i = 0; i < rows.size(); ++i) {
            String[] row = (String[])rows.get(i);
            if(row.length == 8 && row[0] != null && row[1] != null) {
                String key = (row[1] + "@" + row[0]).toUpperCase();
                UserGrant grant;
                if(grantsByKey.containsKey(key)) {
                    grant = (UserGrant)grantsByKey.get(key);
                } else {
                    grant = new UserGrant(row[0], row[1], row[2]);
                    grantsByKey.put(key, grant);
                    grants.add(grant);
                }

                if(row[3] != null) {
                    DbPrivilege privilege = new DbPrivilege(row[3]);
                    String selectFlag = row[4] != null && row[4] instanceof String?row[4].toUpperCase():"N";
                    String insertFlag = row[5] != null && row[5] instanceof String?row[5].toUpperCase():"N";
                    String updateFlag = row[6] != null && row[6] instanceof String?row[6].toUpperCase():"N";
                    String deleteFlag = row[7] != null && row[7] instanceof String?row[7].toUpperCase():"N";
                    privilege.setSelect("Y".equals(selectFlag));
                    privilege.setInsert("Y".equals(insertFlag));
                    privilege.setUpdate("Y".equals(updateFlag));
                    privilege.setDelete("Y".equals(deleteFlag));
                    grant.addPrivilege(privilege);
                }
            }
        }

        return grants;
    }

    public void saveUserGrants(ArrayList grants) throws Exception {
        int count = grants.size();
        ArrayList statements = new ArrayList();
        ArrayList values = new ArrayList();
        statements.add("DELETE FROM `user`");
        statements.add("DELETE FROM `db`");
        values.add(new String[0]);
        values.add(new String[0]);

        int index;
        for(int i = 0; i < count; ++i) {
            UserGrant grant = (UserGrant)grants.get(i);
            if(grant != null) {
                StringBuilder userInsert = new StringBuilder();
                userInsert.append("INSERT INTO `user` (`Host`, `User`, `Password`) VALUES (");
                userInsert.append("?, ?, ?");
                userInsert.append(");");
                statements.add(userInsert.toString());
                values.add(new String[]{grant.getHost(), grant.getUser(), grant.getPassword()});
                int privilegeCount = grant.getPrivilegeCount();

                for(int j = 0; j < privilegeCount; ++j) {
                    DbPrivilege privilege = grant.getPrivilege(j);
                    if(privilege != null) {
                        StringBuilder dbInsert = new StringBuilder();
                        dbInsert.append("INSERT INTO `db` (`Host`, `Db`, `User`, `Select_priv`, `Insert_priv`, `Update_priv`, `Delete_priv`) VALUES (");
                        dbInsert.append("?, ?, ?, ");
                        dbInsert.append("'").append(privilege.canSelect()?"Y":"N").append("', ");
                        dbInsert.append("'").append(privilege.canInsert()?"Y":"N").append("', ");
                        dbInsert.append("'").append(privilege.canUpdate()?"Y":"N").append("', ");
                        dbInsert.append("'").append(privilege.canDelete()?"Y":"N").append("'");
                        dbInsert.append(");");
                        statements.add(dbInsert.toString());
                        values.add(new String[]{grant.getHost(), privilege.getDb(), grant.getUser()});
                    }
                }
            }
        }

        String[] statementArray = new String[statements.size()];

        for(index = 0; index < statements.size(); ++index) {
            statementArray[index] = (String)statements.get(index);
        }

        this.executeStatements(statementArray, (String[][])values.toArray(new String[0][]));
    }

    public ArrayList listConnectionsFor(String host, String user) throws Exception {
        ArrayList connections = new ArrayList();

        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT c.`Name`, c.`Provider`, c.`ConnectionString` FROM `connection` c WHERE c.`Name` IN (");
            query.append(" SELECT d.Db FROM `db` d, `user` u WHERE u.`Host`=d.`Host` AND  u.`User`=d.`User` AND ");
            query.append("? LIKE ").append(" d.`Host` ").append(" AND ");
            query.append(" d.`User`=?) ");
            Vector rows = this.queryRows(query.toString(), host, user);

            for(int i = 0; i < rows.size(); ++i) {
                String[] row = (String[])rows.get(i);
                if(row.length == 3) {
                    connections.add(new ConnectionInfo(row[0], row[1], row[2]));
                }
            }
        } catch (Exception e) {
            ;
        }

        return connections;
    }

    public ArrayList listAllConnections() throws Exception {
        ArrayList connections = new ArrayList();

        try {
            Vector rows = this.queryRows("SELECT `Name`, `Provider`, `ConnectionString` FROM `connection`");

            for(int i = 0; i < rows.size(); ++i) {
                String[] row = (String[])rows.get(i);
                if(row.length == 3) {
                    connections.add(new ConnectionInfo(row[0], row[1], row[2]));
                }
            }
        } catch (Exception e) {
            ;
        }

        return connections;
    }

    public void saveConnections(ArrayList connections) throws Exception {
        int count = connections.size();
        String[] statements = new String[count + 1];
        String[][] values = new String[count + 1][];
        statements[0] = "DELETE FROM `connection`";
        StringBuilder keptNames = new StringBuilder();
        ArrayList names = new ArrayList();

        for(int i = 0; i < count; ++i) {
            ConnectionInfo connection = (ConnectionInfo)connections.get(i);
            if(connection != null) {
                StringBuilder insert = new StringBuilder();
                insert.append("INSERT INTO `connection` (`Name`, `ConnectionString`, `Provider`) VALUES (");
                insert.append("?, ?, ?");
                insert.append(");");
                statements[i + 1] = insert.toString();
                values[i + 1] = new String[]{connection.getName(), connection.getConnectionString(), connection.getProvider()};
                if(keptNames.length() > 0) {
                    keptNames.append(" AND ");
                }

                keptNames.append("`Db` <> ?");
                names.add(connection.getName());
            }
        }

        this.executeStatements(statements, values);
        String[] cleanup = new String[2];
        StringBuilder dbDelete = new StringBuilder();
        dbDelete.append("DELETE FROM `db`");
        if(keptNames.length() > 0) {
            dbDelete.append(" WHERE ").append(keptNames.toString());
        }

        cleanup[0] = dbDelete.toString();
        StringBuilder tablesDelete = new StringBuilder();
        tablesDelete.append("DELETE FROM `tables_priv`");
        if(keptNames.length() > 0) {
            tablesDelete.append(" WHERE ").append(keptNames.toString());
        }

        cleanup[1] = tablesDelete.toString();
        String[] nameValues = (String[])names.toArray(new String[0]);
        this.executeStatements(cleanup, nameValues, nameValues);
    }

    public boolean hasPrivilege(String address, String host, String user, String operation, String database, String table) {
        if(address != null && host != null && user != null) {
            StringBuilder query = new StringBuilder();
            if(operation != null) {
                if((database == null || "".equals(database)) && (table == null || "".equals(table))) {
                    return true;
                }

                if("SELECT".equals(operation)) {
                    query.append("SELECT `Select_priv` ");
                } else if("INSERT".equals(operation)) {
                    query.append("SELECT `Insert_priv` ");
                } else if("UPDATE".equals(operation)) {
                    query.append("SELECT `Update_priv` ");
                } else {
                    if(!"DELETE".equals(operation)) {
                        return true;
                    }

                    query.append("SELECT `Delete_priv` ");
                }

                query.append("FROM `db` WHERE `Host` = ? ");
                query.append("AND `Db` = ? ");
                query.append("AND `User` = ? ");

                try {
                    Vector rows = this.queryRows(query.toString(), host, database, user);

                    int i;
                    for(i = 0; i < rows.size(); ++i) {
                        String[] row = (String[])rows.get(i);
                        String flag = row != null && row.length > 0?row[0]:"";
                        if(flag != null && flag.toUpperCase().equals("Y")) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    ;
                }

                query = new StringBuilder();
                if(database != null && table != null) {
                    query.append("SELECT `Table_priv` ");
                    query.append("FROM `tables_priv` WHERE ? LIKE `Host` ");
                    query.append("AND `User` = ? ");
                    query.append("AND `Db` = ? ");
                    query.append("AND `Table_name` = ? ");

                    try {
                        Vector tableRows = this.queryRows(query.toString(), address, user, database, table);

                        for(int i = 0; i < tableRows.size(); ++i) {
                            String[] row = (String[])tableRows.get(i);
                            String privileges = row[0].toUpperCase();
                            if(privileges.contains(operation)) {
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
        }

        return false;
    }
}
