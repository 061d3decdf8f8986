/*
 * Formatter that returns the difference between the attribute's date and a compare date, in a unit
 * chosen by name. format reads up to three optional arguments and maps the unit to a type code. It
 * then parses both dates with the same input format and hands them to DateFormatter.difference.
 */
package DortaTra;

public class DateDiffFunction
  extends AbstractFunction
  implements Function
{
  public String getDescription()
  {
    return 
      "<rsb:info title='[rss:attr | " + PlatformSupport.functionName(this) + "([interval][, value][, inputformat])]' desc='Returns the difference (in units specified by the first parameter) between now and the date specified by the second parameter.'>" + 

      "<ns prefix='Date'           name=http://www.scriptvendor.example/formatters/date />" + 

      "<input name='interval' desc='The optional interval you want the result in. Specify day, hour, minute, second, or millisecond.' default='Minute' values='Day,Hour,Minute,Second,Millisecond'/>" + 

      "<input name='value' desc='The optional string representation of the date to compare with attribute value. Default is now.'/>" + 

      "<input name='inputformat' desc='The optional input format specifier. Default is autodetected.'/>" + 

      "<output desc='The difference between the two dates.'/>" + "</rsb:info>";
  }
  
  public String format(String source, String[] args)
    throws ServiceException
  {
    try
    {
      // By default the unit is Minute, the input format is null and the compare date is now.
      String interval = "Minute";
      String inputFormat = null;
      DateFormatter compareDate = DateFormatter.now();
      if (args != null) {
        if (args.length > 0) {
          interval = PlatformSupport.valueOrDefault(args[0], "Minute");
        }
        // args[2] is read before args[1] is parsed, so that the compare date uses the given input
        // format; with only two args, args[1] is parsed with a null format.
        if (args.length > 2) {
          inputFormat = args[2];
        }
        if (args.length > 1) {
          compareDate = DateFormatter.parse(args[1], inputFormat);
        }
      }
      // Matching ignores case, so "HOUR" and "hour" both give code 1. An unknown unit throws, and
      // the catch below rewraps that exception while keeping its message.
      String typeLower = interval.toLowerCase();
      int type = -1;
      if (typeLower.equals("day")) {
        type = 0;
      } else if (typeLower.equals("hour")) {
        type = 1;
      } else if (typeLower.equals("minute")) {
        type = 2;
      } else if (typeLower.equals("second")) {
        type = 3;
      } else if (typeLower.equals("millisecond")) {
        type = 4;
      } else {
        throw new ServiceException(PlatformSupport.functionName(this), "Invalid interval [" + interval + "].");
      }
      // now is passed to parseDate as the fallback for the source date.
      DateFormatter date = PlatformSupport.parseDate(source, 
      
        DateFormatter.now(), inputFormat);
      
      return PlatformSupport.formatNumber(date.difference(compareDate, type));
    }
    catch (Exception ex)
    {
      throw new ServiceException(PlatformSupport.functionName(this), ProcessException.messageOf(ex));
    }
  }
}
