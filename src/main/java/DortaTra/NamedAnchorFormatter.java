package DortaTra;

public class NamedAnchorFormatter extends AbstractFunction implements Function
{

   public String describe() {

      return "<rsb:info title='[rss:attr | " + PlatformSupport.functionName(this) + "(url)]'" +
             " desc='Creates a named anchor.'>" +
             "<ns prefix=HTML             name=http://www.rssbus.com/formatters/html />" +
             "<input name='url' desc='The location of the resource.' required='true' /> " +
             "<output desc='The named anchor.' />" +
             "</rsb:info>";
   }

   @Override
   public String format(String value, String[] parameters) throws ServiceException {

      if (parameters.length < 1) {
         throw new ServiceException(PlatformSupport.functionName(this), "You must set one parameter.");
      }

      return "<a name=\"" + parameters[0] + "\">" + value + "</a>";
   }
}
