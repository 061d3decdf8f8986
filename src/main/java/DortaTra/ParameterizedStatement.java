package DortaTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

abstract class ParameterizedStatement {

    private StatementExecutor connection;
    private int id;
    private PreparedCommand command;
    private int[] paramTypes;
    private Object[] paramValues;
    private Object[] paramStreams;
    private int paramCount;

    // used to keep a shared ID between all statements
    private static int idCounter = 0;

    /**
     * Creates a new statement with a new unique id.
     *
     * @param connection the executor that runs the statement.
     */
    public ParameterizedStatement(StatementExecutor connection) throws DriverException {

        this.connection = connection;
        // The id is taken from the shared counter, so it is unique only until the counter wraps.
        id = nextId();
        paramCount = 0;
        // These stay null until describeParameters sets up the streams and executeWith supplies
        // the types and values.
        paramValues = null;
        paramTypes = null;
        paramStreams = null;

    }

    /**
     * Passes the contexts on to the executor.
     *
     * @param clientContext the client context.
     * @param serverContext the server context.
     */
    public void attach(ClientContext clientContext,
                       ServerContext serverContext) throws DriverException {

        connection.attach(clientContext, serverContext);

    }

    /**
     * Gets the id for a new statement.
     *
     * @return int - the new id.
     */
    private static synchronized int nextId() {

        // get a new unique id
        if (idCounter >= 999999) {
            // The ids run 1 to 999999 and then restart at 0. Synchronization keeps concurrent
            // statements from getting the same id before a wrap.
            idCounter = 0;
        } else {
            idCounter++;
        }

        return idCounter;

    }

    /**
     * Returns the param count for the statement.
     *
     * @return int - the param count.
     */
    public int getParamCount() {

        return paramCount;

    }

    /**
     * Returns the statement id.
     *
     * @return int - the statement id.
     */
    public int getId() {

        return id;

    }

    /**
     * Returns the current value assigned to the parameter position
     * specified.
     *
     * @param pos the position to get.
     * @return Object - the value of the parameter.
     */
    public Object getParamValue(int pos) {

        return paramValues[pos];

    }

    /**
     * Gets all the param types.
     *
     * @return an array of the param types.
     */
    public int[] getParamTypes() {

        return paramTypes;

    }

    /**
     * Clears any chunks appended to the parameters, if chunks
     * were set up.
     */
    public void resetStreams() {

        // Clearing only happens after describeParameters has set up the streams. The new array
        // drops every appended chunk.
        if (paramStreams != null) {
            paramStreams = new Object[paramCount];
        }

    }

    /**
     * Describes the parameters and columns for the statement.
     *
     * @param command the command associated with the statement.
     * @param encodingId the encoding id to use.
     * @return Object - the response.
     */
    public Object describeParameters(PreparedCommand command, int encodingId) {

        this.command = command;

        // get the param count
        paramCount = this.command.statement.getParameters().size();
        // Describing again resets the count and discards chunks appended before.
        paramStreams = new Object[paramCount];

        // get all the inputs
        ColumnDescriptor[] inCols = new ColumnDescriptor[paramCount];
        ColumnDescriptor inCol;

        for (int i = 0; i < paramCount; i++) {

            // Every parameter is described alike, with type code 253 and size 128, because nothing
            // about its real type is known here.
            inCol = new ColumnDescriptor("", "", "", "?", "",
                encodingId, 0, 253, 128, 0);
            inCols[i] = inCol;

        }

        // check if there is a select present. If not then the statement is a value set statement
        int outParamCount = 0;

        // Only a SELECT reports result columns. Any other command type describes none.
        if ("SELECT".equals(this.command.getCommandType())) {
            outParamCount = this.command.statement.selectColumns.size();
        }

        // create the columns based on the select statement
        ColumnDescriptor[] outCols = new ColumnDescriptor[outParamCount];
        ColumnDescriptor outCol;
        ColumnDefinition col;

        for (int i = 0; i < outParamCount; i++) {

            col = this.command.statement.selectColumns.get(i);
            outCol = new ColumnDescriptor("", col.name, col.name, col.type, col.label,
                encodingId, 0, 253, 0, 0);
            outCols[i] = outCol;

        }

        // send back the describe response
        return new DescribeResponse(id, outCols, inCols);

    }

    /**
     * Executes the SQL statement with the parameters and types stored.
     *
     * @param paramTypes the param types to execute against.
     * @param paramValues the param values to execute against.
     * @param encodingId the encoding id to use.
     * @param stat the stat to pass to the executor.
     * @return Object - the response.
     */
    public Object executeWith(int[] paramTypes,
                              Object[] paramValues,
                              int encodingId,
                              int stat) throws DriverException {

        // check if there argument counts are OK
        if (paramTypes != null && paramTypes.length != paramCount) {
            // A null array is allowed and keeps the one from the previous call. A non-null array
            // must match paramCount exactly.
            throw new DriverException(3,
                Localizer.translate("The type of the parameters specified is not valid."));
        }

        if (paramValues != null && paramValues.length != paramCount) {
            throw new DriverException(3,
                Localizer.translate("The number of parameters specified is not valid."));
        }

        // set the params
        if (paramTypes != null) this.paramTypes = paramTypes;
        if (paramValues != null) this.paramValues = paramValues;

        // process the streams
        for (int i = 0; i < paramCount; i++) {

            // Chunks stay in paramStreams after this call, so a second execute appends them to the
            // value again unless resetStreams runs first.
            byte[] stream = (byte[]) paramStreams[i];

            // if there is a stream for this parameter, add into it
            if (stream != null) {

                // A stream needs types and values to have been set by this call or an earlier one.
                int paramType = this.paramTypes[i];

                // Chunks are only applied to types 15, 253 and 254. For other types they are
                // ignored.
                if (paramType == 15
                    || paramType == 253
                    || paramType == 254) {

                    // get the string so far
                    Object str = this.paramValues[i];
                    StringBuilder text = new StringBuilder();

                    if (str != null) {
                        text.append((String) str);
                    }

                    // add the new part in
                    text.append(CharsetInfo.decode(stream, encodingId));
                    this.paramValues[i] = text.toString();

                }

            }

        }

        // build the numbered parameters
        ArrayList params = new ArrayList();

        for (int i = 0; i < paramCount; i++) {

            // Parameters are named by position, starting at "1".
            SqlParameter param = new SqlParameter("" + (i + 1), this.paramValues[i]);
            params.add(param);

        }

        // execute the statement and return the result set if available
        Object result = null;

        try {

            result = this.connection.execute(this.command.statement,
                this.command.getCommandText(), params, stat);

            // if there is a result set then mark it as starting on first row
            if (result instanceof QueryResult) {
                ((QueryResult) result).setAtStart(true);
            }

        } catch (DriverException oe) {

            // Executor failures are reported with code 2, keeping only the message.
            throw new DriverException(2,
                ProcessException.messageOf(oe));

        }

        return result;

    }

    /**
     * Appends a chunk to a parameter.
     *
     * @param pos the position to append to.
     * @param chunk the chunk to append.
     */
    public void appendChunk(int pos,
                            byte[] chunk) throws DriverException {

        // exit if no position or chunk
        if (pos > -1
            && pos < paramCount
            && chunk != null) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {

                // get the array and add the chunk to it
                byte[] oldChunk = (byte[]) paramStreams[pos];

                try {

                    if (oldChunk != null) {
                        // Each chunk is added after the earlier ones. Example: "ab" then "cd"
                        // gives "abcd".
                        stream.write(oldChunk);
                    }

                    stream.write(chunk);

                } catch (IOException e) {

                    throw new DriverException(
                        -1,
                        ProcessException.messageOf(e));

                }

                paramStreams[pos] = stream.toByteArray();

            } finally {

                // try to close the stream
                try {
                    // A failure to close is ignored, so it cannot replace an error that was
                    // thrown.
                    stream.close();
                } catch (IOException e) {
                }

            }

        }

    }

    /**
     * Returns true if there is a chunk existing for the parameter.
     *
     * @param pos the position to check.
     * @return boolean- true if there is a chunk.
     */
    public boolean hasChunk(int pos) {

        // An out-of-range position reports false instead of throwing.
        if (pos > -1 && pos < paramCount) {
            return paramStreams[pos] != null;
        } else {
            return false;
        }

    }

}
