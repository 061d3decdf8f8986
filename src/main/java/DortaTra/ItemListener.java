package DortaTra;

/**
 * Told when the value of a list item holder changes.
 */
public interface ItemListener
{
	void onChanged( ListItemHolder holder );
}
