/*
 * Ignores the piped value and returns the current UTC date and time formatted by
 * DateFormatter.utc(). The first argument, if present, is the format specifier.
 */
package DortaTra;

public class UtcDateFormatter extends AbstractFunction implements Function
{

        public String getDescription()
        {
            // The title uses this formatter's own function name in lower case, so the help text
            // follows whatever name it is registered under.
            return new StringBuilder().append("<rsb:info title='[rss:attr | ").append(PlatformSupport.functionName(this).toLowerCase()).append("([outputformat])]' desc='Returns the current system UTC date and time.'>").append("<ns prefix='Date'           name=http://www.rssbus.com/formatters/date />").append("<input name='outputformat' desc='The optional format specifier. Valid specifiers include d (short date pattern), D (long date pattern), f (long date/short time pattern), ").append("F (long date/time pattern),  g(general short date/time pattern), G (general short date/long time pattern), r or R (RFC1123 pattern), s (sortable date/time pattern),").append(" t (short time pattern), T (long time pattern), file (Windows file time), MM/dd/yy, etc.' default=' ' />").append("<output desc='Current date and time expressed as (UTCCoordinated Universal Time ).'/>").append("</rsb:info>").toString();


  }

  @Override
  public String format(String value, String[] args)
    throws ServiceException
  {
    // Null or empty args pass a null format to DateFormatter. How a null format is rendered is up
    // to that formatter.
    String outputFormat = args != null ?

            (args.length > 0 ? args[0] : null) : null;
    
    return DateFormatter.utc().format(outputFormat);
  }
}
