package DortaTra;

/**
 * What a result set's metadata needs to know of its query: the table it reads.
 */
class QueryInfo {
	public String table;

	public QueryInfo(String table) {
		this.table = table;
	}
}
