/*
 * Searches the attribute's values for one equal to the first parameter and returns its 1-based
 * position as formatted number text.
 */
package DortaTra;

public class ArrayFindFunction implements MultiValueFunction {

	public String describe() {
		return "<rsb:info title='[rss:attr | arrayfind(substring)]' desc='Returns the index at which the string is found in the attribute array. The index is 1 based.'>"+
		"<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
		"<input name='searchstring' desc='The string to search for in the original value.' required='true' />" +
		"<output desc='The index at which the string is found.  If the string is not found, -1 is returned.'/>" +
    "</rsb:info>";
	}

	public String format(String[] value, String[] params) throws ServiceException {
		
		// Only params[0] is used; extra parameters are ignored, but passing none is an error.
		if(params.length < 1) {
			throw new ServiceException(PlatformSupport.functionName(this), "You must set one parameter.");
		}
		
		// The comparison is exact equality, and null entries are skipped. The first match wins:
		// for {"a","b","b"} and "b" the result is 2. No match gives -1.
		for(int i = 0; i < value.length; i++) {
			if(value[i] != null && value[i].equals(params[0]))
				return PlatformSupport.formatNumber(i + 1);
		}
		
		return PlatformSupport.formatNumber(-1);
	}
}
