package DortaTra;

/**
 * The operations granted on one database.
 */
class DbPrivilege {
    private String db;
    private boolean select;
    private boolean insert;
    private boolean update;
    private boolean delete;

    public DbPrivilege(String db) {
        this.db = db;
    }

    public String getDb() { return db; }
    public boolean canSelect() { return select; }
    public boolean canInsert() { return insert; }
    public boolean canUpdate() { return update; }
    public boolean canDelete() { return delete; }
    public void setSelect(boolean v) { select = v; }
    public void setInsert(boolean v) { insert = v; }
    public void setUpdate(boolean v) { update = v; }
    public void setDelete(boolean v) { delete = v; }
}
