package DortaTra;

/**
 * A field of a SharePoint list, as SharePointListInfo describes it; ordered by name.
 */
class ColumnInfo implements Comparable<ColumnInfo>
{
	int index;
	String type, resultType = "", sspId, termSetId, anchorId, name, displayName, description, fullName;
	boolean required, hidden, key, readOnly, baseType;
	int dataType, precision, typeFlags, typeSize;
	boolean nullable;

	public int compareTo( ColumnInfo other )
	{
		return name.compareToIgnoreCase( other.name );
	}
}
