package DortaTra;

/**
 * This class holds the name and value of an XML attribute or child element.
 */

public class XmlAttribute
{
	private String name;
	private String value;

	public XmlAttribute( String name, String value )
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
