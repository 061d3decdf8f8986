package DortaTra;

/**
 * An entry of a list, by name.
 */
public class ListEntry
{
	public String name = "";
}
