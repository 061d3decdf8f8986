/*
 * Joins the values of a multi-valued attribute into one string. The separator comes from the first
 * argument, or is a single space when none is given, and goes between neighbouring values.
 * describe returns the markup that documents the call.
 */
package DortaTra;

public class AttrImplodeFormatter implements MultiValueFunction{
    public String describe(){
        StringBuffer desc = new StringBuffer("<rsb:info ");
        desc.append("title=\'[rss:attr | ").append( PlatformSupport.functionName(this) ).append("([separator])]\' ");
        desc.append("desc=\'Implodes multiple values to a string separated by a separator.\'>");

        //output namespaces
        desc.append("<ns prefix=String         name=http://www.rssbus.com/formatters/string />");

        //add input
        desc.append("<input name=\'separator\' ");
        desc.append("desc=\'The optional separator.\' default=\' \' />");

        //output
        desc.append("<output desc=\'All the values of the attribute concatenated using the separator.\'/>.\'");

        desc.append("</rsb:info>");

        return desc.toString();
    }

    /**
     * Implodes multiple attribute values to string, joined by a separator.
     */
    public String format(String[] values, String[] args) throws ServiceException {

        final String defaultSeparator = " ";
        String separator = defaultSeparator;
        String result = "";

        //param validation
        if(null == values){
            // A null array is rejected here, while an empty array passes and yields an empty
            // string.
            throw new ServiceException( PlatformSupport.functionName(this), "The attribute must exist for it to be exploded.");
        }

        // Only args[0] is read, and any further arguments are ignored.
        if( (null != args) && (args.length > 0) ){
            separator = args[0];
        }

        for(int i=0; i < values.length; i++){

            // The separator goes before every value except the first, so a, b, c with separator -
            // give a-b-c, and a single value comes back unchanged.
            if(0 != i){
                result += separator;
            }
            result += values[i];
        }

        return result;
    }
}
