package DortaTra;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The statement executor of a session: runs each statement on the session's JDBC connection
 * to SharePoint, with its numbered parameters.
 */
class DriverConnection implements StatementExecutor {

    private Connection connection;

    public DriverConnection(Connection connection) {

        this.connection = connection;

    }

    /**
     * The statements run the same for every session: the contexts are not kept.
     */
    public void attach(ClientContext clientContext,
                       ServerContext serverContext) {
    }

    /**
     * Runs the statement and returns its result set, or its update count.
     */
    public Object execute(ParsedStatement statement,
                          String commandText,
                          ArrayList parameters,
                          int stat) throws DriverException {

        try {

            PreparedStatement command = connection.prepareStatement(commandText);

            for (int i = 0; i < parameters.size(); i++) {
                SqlParameter param = (SqlParameter) parameters.get(i);
                command.setObject(Integer.parseInt(param.getName()), param.getValue());
            }

            return command.execute() ? command.getResultSet() : (Object) command.getUpdateCount();

        } catch (SQLException e) {

            throw new DriverException(e.getErrorCode(), e.getMessage());

        }

    }

}
