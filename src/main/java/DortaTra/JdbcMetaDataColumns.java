/*
 * Holds the column-name keys used to read table and column rows from metadata results.
 */
package DortaTra;

class JdbcMetaDataColumns {
	// table name related column name definitions
	public static String TABLE_SCHEMA_KEY = "TABLE_SCHEM";
	public static String TABLE_NAME_KEY = "TABLE_NAME";
	public static String TABLE_TYPE_KEY = "TABLE_TYPE";
	/**
	 * The ALT keys currently hold the same strings as TABLE_SCHEMA_KEY and TABLE_NAME_KEY.
	 */
	public static String TABLE_SCHEMA_ALT_KEY = "TABLE_SCHEM";
	public static String TABLE_NAME_ALT_KEY = "TABLE_NAME";
		
	// columns related definitions
	public static String COLUMN_NAME_KEY = "COLUMN_NAME";
	public static String ORDINAL_POSITION_KEY = "ORDINAL_POSITION";
	public static String IS_NULLABLE_KEY = "IS_NULLABLE";
	public static String IS_READONLY_KEY = "ISREADONLY";
	public static String DATA_TYPE_KEY = "DATA_TYPE";

}
