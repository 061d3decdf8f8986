package DortaTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Class ValueList defines a bracketed list of values.
 *
 */
public class ValueList
	extends SqlValue
{
	/**
	 * Construct an empty list.
	 */
	public ValueList()
	{
		// The base value's text is empty, and toString builds the text from the items.
		super("", ValueType.UnquotedStr);
	}

	/**
	 * Construct a copy of a ValueList.
	 */
	public ValueList(ValueList v)
	{
		super("", ValueType.UnquotedStr);
		for(int i = 0 ; i < v.size() ; i++) {
			SqlValue c = v.get(i);
			// Each item is copied into a new SqlValue, so the copy can change independently.
			items.add(new SqlValue(c.text, c.quoted, c.type));
		}
	}

	/**
	 * Add an item to the list.
	 */
	public void add(SqlValue a)
	{
		items.add(a);
	}

	/**
	 * Remove an item from the list.
	 */
	public void remove(SqlValue a)
	{
		// Removes only the first item equal to a.
		items.remove(a);
	}

	/**
	 * Return the number of items in the list.
	 */
	public int size()
	{
		return items.size();
	}

	/**
	 * Return the i-th item in the list.
	 */
	public SqlValue get(int i)
	{
		return items.get(i);
	}

	/**
	 * Retrieve the full value of the list, as a string.
	 */
	@Override
	public String toString()
	{
		StringBuilder buff = new StringBuilder();
		buff.append("(");
		for(int i = 0 ; i < items.size() ; i++) {
			SqlValue value = items.get(i);
			if (i > 0)
				buff.append(",");
			// Null items print as nullText, and quoted text is placed between single quotes as is.
			// For example, a, NULL and 'b' become "(a,nullText,'b')", and an empty list becomes
			// "()".
			if (value.isNull())
				buff.append(nullText);
			else if (value.quoted)
				buff.append("'").
					append(value.text).append("'");
			else
				buff.append(value.text);
		}
		buff.append(")");
		return buff.toString();
	}

	// List building.
	private List <SqlValue> items = new ArrayList <SqlValue> ();
};
