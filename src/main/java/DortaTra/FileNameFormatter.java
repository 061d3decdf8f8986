/*
 * Turns a value into a file name. A null value stays null. A value made only of dots becomes the
 * same number of underscores. Otherwise the value is cut to 255 characters, each of nine reserved
 * characters becomes an underscore, and the result is lowercased.
 */
package DortaTra;

public class FileNameFormatter extends AbstractFunction implements Function
{
	// replaces characters that are not allowed in file names with an underscore
	public String getInfo() {
		return "<rsb:info title='[rss:attr | tofilename()]' desc='Converts the attribute value to a valid file name. Replaces invalid characters with an underscore (_).'>"
						+ "<ns prefix='Path'           name='http://www.rssbus.com/formatters/path' />"
						+ "<output desc='A valid file name.'/>"
						+ "</rsb:info>";
	}

	@Override
	public String format(String value, String[] args)
			throws ServiceException {
		String val=value;
		char[] invalidCharacters= {'\"',':','/','*','<','>','?','\\','|'};
		if(val==null)
		{
			return null;
		}
		
		//edge case: if someone passes in nothing but dots
		String testInput= val.replaceAll("\\.","");
		// An empty value also takes this branch and returns an empty string. This branch runs
		// before the 255-character cut, so a long run of dots keeps its full length.
		if(testInput.equals(""))
		{
			String ret="";
			for(int i=0;i<val.length();i++)
			{
				ret=ret+'_';
			}
			return ret;
		}
		
		if(val.length()>255)
		{
			val=val.substring(0,255);
		}
		
		String ret="";
		int invalidCharacterIndex=0;
		for(int i=0;i<val.length();i++)
		{
			// Scans the invalid list for the current character; the index stops at a match or
			// reaches the list length when there is none. Example: in 'a:b', ':' stops at index 1,
			// becomes '_', and the result is 'a_b'.
			while(invalidCharacterIndex<invalidCharacters.length)
			{
				if(val.charAt(i)==invalidCharacters[invalidCharacterIndex])
				{
					break;
				}
				invalidCharacterIndex++;
				
			}
			if(invalidCharacterIndex==invalidCharacters.length)//indicates no match
			{
				ret=ret + val.charAt(i);
			}
			else
			{
				ret=ret+"_";
			}
			// Reset so that the next character is checked against the whole list.
			invalidCharacterIndex=0;
			
		}
		// Lowercasing runs after truncation and replacement, so 'Report?.TXT' becomes
		// 'report_.txt'.
		return ret.toLowerCase();
	}
    
}
