/*
 * Formatter that parses the attribute value as a date and returns its month as a formatted number;
 * getInfo describes its optional input-format argument.
 */
package DortaTra;

public class MonthFormatter extends AbstractFunction implements Function {
  
  public String getInfo() {
    StringBuilder sb = new StringBuilder();
    sb.append("<rsb:info ");
    sb.append(
      "title='[rss:attr | " + 
      PlatformSupport.functionName(this) + 
      "([inputformat])]' ");
    sb.append(
      "desc='Returns the month component expressed as a value between 1 " +
      "and 12 of the date represented by the attribute value.'>");
    sb.append("<ns prefix='Date'           name=http://www.vendor.example/formatters/date />");
    sb.append("<input name='inputformat' desc='The optional input format " + 
        "specifier. Default is autodetected.'/>");
    sb.append("<output desc='The number representation of the month of the year.'/>");
    sb.append("</rsb:info>");
    
    return sb.toString();
  }
  
  @Override
  public String format(String value, String[] arguments) throws ServiceException {
	try {
	  // Stays null when no argument is given, and is passed as is to parseDate along with the
	  // current time as the reference date.
	  String format = null;
      if (arguments != null && arguments.length > 0) {
        format = arguments[0];
      }
			
	  return PlatformSupport.formatNumber(PlatformSupport.parseDate(value, DateFormatter.now(), format).getMonth());
	} catch (Exception e) {
	  // Any failure, whether in parsing or formatting, is rethrown as a ServiceException naming
	  // this function.
	  throw new ServiceException(PlatformSupport.functionName(this), ProcessException.messageOf(e));
	}
  }

}
