package DortaTra;

/**
 * This class holds one resource of a PROPFIND answer.
 */

public class PropertyValue
{
	String etag;
	String resourceType;
	String href;
	String lastModified;
	String name;
	String contentType;

	public PropertyValue( String etag, String resourceType, String href, String lastModified, String name, String contentType )
	{
		this.etag = etag;
		this.resourceType = resourceType;
		this.href = href;
		this.lastModified = lastModified;
		this.name = name;
		this.contentType = contentType;
	}
}
