/*
 * Declares one method mapping a name to a Class, or ServiceException.
 */
package DortaTra;

public interface ClassResolver
{
	public Class loadClass( String name ) throws ServiceException;

}
