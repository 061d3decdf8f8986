/*
 * Exception for resource problems; every constructor passes its arguments unchanged to
 * BaseResourceException and adds no state.
 */
package DortaTra;

import java.io.InputStream;

public class ResourceException extends BaseResourceException
{
	public ResourceException()
	{
		super();
	}

	public ResourceException(String problem)
	{
		super(problem);
	}

	public ResourceException(String resourceName, String problem)
	{
		super(resourceName, problem);
	}

	public ResourceException(String resourceName, InputStream in)
	{
		super(resourceName, in);
	}
}
