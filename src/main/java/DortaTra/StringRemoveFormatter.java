/*
 * Implements the remove formatter, which deletes characters from a value starting at a zero-based
 * index and returns what is left. An optional count says how many characters to delete; without
 * it, everything from the index onward goes.
 */
package DortaTra;

public class StringRemoveFormatter extends AbstractFunction implements Function
{
    public String describe()
    {
        return
                "<rsb:info title='[rss:attr | remove(integer_index[, integer_count])]' " +
                        "desc='Deletes characters from the attribute value; begins at the zero-based index specified by the first parameter.'>" +
                        "<ns prefix=String         name=http://www.rssbus.com/formatters/string />" +
                        "<input name='index' desc='The position to begin deleting the characters.' required='true' />" +
                        "<input name='count' desc='The optional number of characters to delete. If not provided all characters starting from the specified index will be deleted.'  />" +
                        "<output desc='The string that represents the attribute value after the specified number of characters has been deleted.'/>" +
                        "</rsb:info>";
    }


    @Override
    public String format(String _value, String[] _params)
            throws ServiceException
    {
        if (_params.length < 1)
            throw new ServiceException(PlatformSupport.functionName(this), "You must set at least one parameter.");

        // A null or empty value yields "" before the parameters are read.
        if (PlatformSupport.isNullOrEmpty(_value))
            return "";

        // A negative index is clamped to 0. An index at or past the end returns the value
        // unchanged.
        int index = Math.max(PlatformSupport.toInt(_params[0], 0), 0);

        if (index >= _value.length())
            return _value;

        // Without a count, everything from the index to the end is removed. The end position is
        // capped at the length, so "abcdef" with index 2 gives "ab" for count 10 and "abef" for
        // count 2.
        int cnt = _params.length > 1 ? PlatformSupport.toInt(_params[1], _value.length()) : _value.length();

        // A zero or negative count deletes nothing.
        if (cnt <= 0)
            return _value;

        return _value.substring(0, index) + _value.substring(
                Math.min(_value.length(), index + cnt), _value.length());
    }
}
