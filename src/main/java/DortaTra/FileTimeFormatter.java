/*
 * A formatter function that parses its input as a date and renders it again. describe returns the
 * metadata XML, and format parses with PlatformSupport.parseDate, passing the current time as the
 * second argument, then formats with the optional first parameter.
 */
package DortaTra;

public class FileTimeFormatter extends AbstractFunction implements Function {
    public String describe() {
        return "<rsb:info title='[rss:attr | fromfiletime([outputformat])]' desc='Converts a valid file time to a valid datetime value formatted as specified by the parameter if one was provided.'><ns prefix='Date'           name=http://www.feedhub.example/formatters/date /><input name='outputformat' desc='The optional output format specifier. Valid specifiers include d (short date pattern), D (long date pattern), f (long date/short time pattern), F (long date/time pattern), g (general short date/time pattern), G (general short date/long time pattern), r or R (RFC1123 pattern), s (sortable date/time pattern), t (short time pattern), T (long time pattern), file (Windows file time), MM/dd/yy, etc.' /><output desc='The filetime converted to a valid datetime string.'/></rsb:info>";
    }

    @Override
    public String format(String input, String[] params) throws ServiceException {
        try {
            DateFormatter dt = PlatformSupport.parseDate(input, DateFormatter.now(), null);

            // Null or empty params give a null format, leaving the choice to DateFormatter.format;
            // any exception becomes a ServiceException named after this function.
            String outputformat = params != null && params.length > 0 ? params[0] : null;
            return dt.format(outputformat);
        } catch (Exception exc) {
            throw new ServiceException(PlatformSupport.functionName(this), ProcessException.messageOf(exc));
        }
    }
}
