package DortaTra;

public class LeapYearFormatter extends AbstractFunction implements Function
{

   public String describe() {

      return "<rsb:info title='[rss:attr | " + PlatformSupport.functionName(this) + "([ifleap][, ifnotleap])]'" +
             " desc='Returns true (or ifleap) if the 4-digit year represented by the attribute value is a leap year, false (or ifnotleap) otherwise.'>" +
             "<ns prefix='Date'           name=http://www.rssbus.com/formatters/date />" +
             "<input name='ifleap'    desc='The optional value returned if the attribute value is a leap year.' default='true'  />" +
             "<input name='ifnotleap' desc='The optional value returned if the attribute value is not a leap year.' default='false' />" +
             "<output desc='True (or ifleap) if the year is leap. False (or ifnotleap) otherwise.' />" +
             "</rsb:info>";

   }

   @Override
   public String format(String value, String[] parameters) throws ServiceException {

      String ifleap    = parameters != null && parameters.length > 0 ? parameters[0] : "true";
      String ifnotleap = parameters != null && parameters.length > 1 ? parameters[1] : "false";

       if (PlatformSupport.isNullOrEmpty(value)) return ifnotleap;

      return DateFormatter.isLeapYear(PlatformSupport.toInt(value, 1)) ? ifleap : ifnotleap;
   }

}
