package DortaTra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gives an operation's input item the defaults its info declares (def= or default=) for the inputs it lacks.
 */
public class InputDefaults
{
	private static final Pattern INPUT = Pattern.compile( "<input\\s+name=['\"]?([^'\"\\s>]+)['\"]?[^>]*?\\s(?:def|default)=(?:['\"]([^'\"]*)['\"]|([^'\"\\s/>]+))" );

	public static void apply( Operation op, DataItem item ) throws ServiceException
	{
		if ( !( op instanceof CommandInterface ) )
			return;

		Matcher m = INPUT.matcher( ( (CommandInterface)op ).getDescription() );

		while ( m.find() )
		{
			if ( !m.group( 1 ).endsWith( "#" ) && item.getAttribute( m.group( 1 ) ) == null )
				item.setAttribute( m.group( 1 ), m.group( 2 ) != null ? m.group( 2 ) : m.group( 3 ) );
		}
	}
}
