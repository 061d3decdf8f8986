/*
 * Formatter that joins all values of an attribute into one string. The delimiter comes from the
 * first argument, or is a comma when no argument is given.
 */
package DortaTra;

public class JoinFormatter implements MultiValueFunction {
  
  public String getInfo() {
    return 
      "<rsb:info " +
      "title='[rss:attr | print([delim])]' " +
      "desc='Returns a string with all the values of the attribute concatenated " +
      "using the specified delimiter.'>" +
      "<ns prefix=String         name=http://www.vendor.example/formatters/string />" + 
      "<input name='delim' desc='The optional delimiter to separate values " +
      "with. Default is a comma.' default=','/>" +
      "<output desc='The concatenated values.'/>" +
      "</rsb:info>"; 
  }
  
  public String format(String[] values, String[] arguments) throws ServiceException {
    // At least one value is required; a null or empty array is an error rather than an empty
    // result.
    if (values == null || values.length < 1) {
      throw new ServiceException(PlatformSupport.functionName(this), "Attribute value is required.");
    }

    String delim = ",";
    if (arguments != null && arguments.length > 0) {
      delim = arguments[0];
    }
    
    String result = "";

    for (int i=0; i<values.length; i++) {
      // The delimiter goes only between values, so a, b, c with "|" gives a|b|c.
      result += values[i] + (i == values.length - 1 ? "" : delim);
    }
    
    return result;
  }
   
}
