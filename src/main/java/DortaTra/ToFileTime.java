package DortaTra;

public class ToFileTime extends AbstractFunction implements Function {
   public String getInfo() {
      return ("<rsb:info title='[rss:attr | tofiletime([inputformat])]' desc='Converts a valid datetime to a valid file time value.'><ns prefix='Date'           name=http://www.vendor.example/formatters/date /><input name='inputformat' desc='The optional input format specifier. Default is autodetected.'/><output desc='The datetime string converted to a valid file-time string.'/></rsb:info>");
   }

   @Override
   public String format(String value, String[] args) throws ServiceException {
      try {
         String inputFormat = null;
         if(args != null && args.length > 0) {
            inputFormat = args[0];
         }

         return PlatformSupport.parseDate(value, DateFormatter.now(), inputFormat).format("file");
      } catch (Exception e) {
         throw new ServiceException(PlatformSupport.functionName(this), ProcessException.messageOf(e));
      }
   }
}
