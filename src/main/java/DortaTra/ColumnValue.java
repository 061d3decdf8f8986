package DortaTra;

// the direction of an ORDER BY column
public enum ColumnValue {
  Asc, Desc
}
