package DortaTra;

/**
 * The answer to a prepare: the statement id, its result columns and its parameters.
 */
class DescribeResponse {
    public int statementId;
    public ColumnDescriptor[] columns;
    public ColumnDescriptor[] parameters;

    public DescribeResponse(int statementId, ColumnDescriptor[] columns, ColumnDescriptor[] parameters) {
        this.statementId = statementId;
        this.columns = columns;
        this.parameters = parameters;
    }
}
