package DortaTra;

import java.util.ArrayList;

/**
 * Runs the statements of a session: takes the client and server contexts, then executes a
 * statement with its numbered parameters.
 */
interface StatementExecutor {
    void attach(ClientContext clientContext, ServerContext serverContext) throws DriverException;

    Object execute(ParsedStatement statement, String commandText, ArrayList parameters, int stat) throws DriverException;
}
