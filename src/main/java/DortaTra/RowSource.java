package DortaTra;

import java.util.Hashtable;
import java.util.List;

class RowSource extends TableResultSetMetaData {
  public RowSource(Hashtable<String, List<ColumnInfo>> map, ListService listService, ConnectionCore connection)
          throws Exception {
    super(MetaDataKinds.ROW_SOURCE, map, listService, connection);
  }

  public RowSource(List<ColumnInfo> columns, ConnectionCore connection, ListService listService) throws Exception {
    super(MetaDataKinds.ROW_SOURCE, columns, connection, listService);
  }
}
