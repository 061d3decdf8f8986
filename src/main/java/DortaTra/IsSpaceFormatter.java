/*
 * Formats a value as one of two strings by checking that it is non-empty and made only of
 * whitespace; getDescription returns the matching rsb:info markup.
 */
package DortaTra;

public class IsSpaceFormatter extends AbstractFunction implements Function
{
  public String getDescription()
  {
    return "<rsb:info title='[rss:attr | isspace([ifspace][, ifnotspace])]' desc='Return true (or ifspace) if there are only white-space characters in the attribute value and there is at least one character, false (or ifnotspace) otherwise.'>" + 
           "<ns prefix=String         name=http://www.rssbus.com/formatters/string />" + 
           "<input name='ifspace' desc='The optional value returned if the attribute value is a space.' default= 'true' />" + 
           "<input name='ifnotspace' desc='The optional value returned if the attribute value is not a space.' default= 'false' />" + 
           "<output desc='The string true/false or ifspace/ifnotspace as described.'/>" +
           "</rsb:info>";
  }

  @Override
  public String format(String value, String[] args) throws ServiceException 
  {
     // Missing args fall back to "true" and "false"; a single arg replaces only the true result.
     String trueValue = args != null && args.length > 0 ? args[0] : "true";
     String falseValue = args != null && args.length > 1 ? args[1] : "false";

     // Null or empty yields the false result, so at least one character is required.
     if (PlatformSupport.isNullOrEmpty(value))
        return falseValue;
     // Any non-whitespace character, such as the 'a' in " a ", returns the false result at once.
     for (int i = 0; i < value.length(); i++)
        if (!Character.isWhitespace(value.charAt(i)))
          return falseValue;

     return trueValue;
  }

}
