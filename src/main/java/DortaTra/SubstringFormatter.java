/*
 * Formatter that returns part of an attribute value, counted from the start, given a start index
 * and an optional length.
 */
package DortaTra;

public class SubstringFormatter extends AbstractFunction implements Function
{
  public String getInfo()
  {
    return "<rsb:info title='[rss:attr | substring(integer_index[, integer_length])]' desc='Returns a substring of the attribute value; starts at the index specified by the parameter and counts to the right.'><ns prefix=String         name=http://www.formatters.example/string /><input name='index' desc='The zero-based index at which the substring starts from the right.' required='true' /><input name='length' desc='The optional length of characters from the start index. The substring to the end is returned if length is not specified.'/><output desc='The substring.'/></rsb:info>";
  }

  @Override
  public String format(String val, String[] args) throws ServiceException
  {
    // Only the index is required; length defaults to -1, meaning up to the end.
    if(args.length<1)throw new ServiceException(PlatformSupport.functionName(this), "You must set one parameter.");
 int left=PlatformSupport.toInt(args[0], 0);
 int len = -1;
 if(args.length>1)len=PlatformSupport.toInt(args[1], -1);
 // A negative or out-of-range start returns the value unchanged.
 if(left<0 || val.length()<=left)return val;
 if(len<0)
 {
   val=val.substring(left);
   return val;
 }
 // The end is clamped: "abcdef" with args 2 and 3 gives end min(6, 5)=5 and returns "cde"; a
 // length of 10 would stop at 6.
 len=Math.min(val.length(), left+len);
 val =         val.substring(left, len);
 return val;
  }
}
