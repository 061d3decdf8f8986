/*
 * HTML-encodes the piped value through PlatformSupport.htmlEncode. An optional first argument
 * switches on the escaping of spaces.
 */
package DortaTra;

public class HtmlEncodeFormatter extends AbstractFunction implements Function
{
    public String getDescription()
    {
        return "<rsb:info title = '[rss:attr | htmlencode([escapespaces])]' desc='Converts the attribute value to an HTML-encoded string.'><ns prefix=HTML             name=http://www.rssbus.com/formatters/html /><input name='escapespaces' desc='The optional boolean value specifying whether or not to encode spaces in the value. The default value is false.'/><output desc='The result of HTML encoding.'/></rsb:info>";
    }

    @Override
    public String format(String value, String[] args){
        // A null or empty value returns an empty string without calling the encoder.
        if (PlatformSupport.isNullOrEmpty(value)) return "";


        if ((args != null) && (args.length > 0))
        {
            // Only the text "true", in any letter case, enables space escaping. Values such as
            // "yes" or "1" leave spaces unescaped.
            return PlatformSupport.htmlEncode(value, args[0].toLowerCase().equals("true"));
        }

        return PlatformSupport.htmlEncode(value,false);
    }

}
