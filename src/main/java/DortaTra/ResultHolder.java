package DortaTra;

/**
 * Convenience class to hold a set of returned results from Sharepoint
 */
class ResultHolder {
	/**
	 * null until a caller assigns it.
	 */
	public RssItem[] items;
}
