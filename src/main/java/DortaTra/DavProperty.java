package DortaTra;

/**
 * This class holds a WebDAV property and the operation to apply to it:
 * 0 none, 1 set, 2 remove.
 */

public class DavProperty
{
	private String namespace = "";
	private String name = "";
	private int operation = 0;
	String status = "";
	private String value = "";
	String href = "";

	public DavProperty()
	{
	}

	public DavProperty( String namespace, String name, int operation, String status, String value, String href )
	{
		this.namespace = namespace;
		this.name = name;
		this.operation = operation;
		this.status = status;
		this.value = value;
		this.href = href;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}

	public int getOperation()
	{
		return operation;
	}

	public void setOperation( int operation )
	{
		this.operation = operation;
	}
}
