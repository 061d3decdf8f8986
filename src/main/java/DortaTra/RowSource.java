/*
 * Adds only constructors, which pass their arguments on to TableResultSetMetaData with null first:
 * one takes a map of item lists, the other a single column list.
 */
package DortaTra;

import java.util.Hashtable;
import java.util.List;

class RowSource extends TableResultSetMetaData {
  public RowSource(Hashtable<String, List<DataItem>> map, QueryInfo listService, ConnectionCore connection)
          throws Exception {
    super(null, map, listService, connection);
  }

  public RowSource(List<DataItem> columns, ConnectionCore connection, QueryInfo listService) throws Exception {
    super(null, columns, connection, listService);
  }
}
