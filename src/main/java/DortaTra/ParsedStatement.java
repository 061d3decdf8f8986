package DortaTra;

import java.util.List;
import java.util.Vector;

/**
 * A parsed statement: its parameter markers and, for a SELECT, its columns.
 */
class ParsedStatement {
    private Vector parameters = new Vector();
    public List<ColumnDefinition> selectColumns = new Vector<ColumnDefinition>();

    public List getParameters() {
        return parameters;
    }
}
