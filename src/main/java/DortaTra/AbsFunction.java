/*
 * Formatter that returns the absolute value of the numeric attribute value, with its help markup
 * supplied by getDescription.
 */
package DortaTra;

public class AbsFunction
  extends AbstractFunction
  implements Function
{
  public String getDescription()
  {
    return "<rsb:info title='[rss:attr | " + PlatformSupport.functionName(this) + "()]' desc='Returns the absolute value of the numeric attribute value.'>" + 

      "<ns prefix=Math             name=http://www.scriptvendor.example/formatters/math />" + 

      "<output desc='The absolute value of the specified attribute value.'/>" + "</rsb:info>";
  }
  
  public String format(String source, String[] args)
    throws ServiceException
  {
    return PlatformSupport.formatNumber(Math.abs(PlatformSupport.toDouble(source, 0.0D)));
  }
}
