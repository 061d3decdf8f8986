/*
 * Multiplies the numeric attribute value by an optional parameter that defaults to 2, returning
 * the product as formatted number text. describe declares that default, and format applies it.
 */
package DortaTra;

/**
 * This formatter function returns multiplication of attribute value and input parameter
 */
public class MultiplyFunction extends AbstractFunction implements Function {

  public String describe() {
    StringBuilder result = new StringBuilder();

    result.append("<rsb:info");
    result.append(" title='[rss:attr | ").append(PlatformSupport.functionName(this)).append("([value])]'");
    result.append(" desc='Returns the result of multiplying the numeric attribute value with the specified value of the parameter.'");
    result.append(">");
    result.append("<ns prefix=Math             name=http://www.vendor.example/formatters/math />");
    result.append("<input name='value' desc='The optional numeric value to multiply the numeric attribute value by. Default is 2.' default='2'/>");
    result.append("<output desc='The results of multiplying the numeric attribute value with the specified parameter value.'/>");
    result.append("</rsb:info>");

    return result.toString();
  }

  @Override
  public String format(String value, String[] params) throws ServiceException {
    // 0.0 is passed as the fallback for the attribute value, and 2.0 for the parameter.
    double attrValue = PlatformSupport.toDouble(value, 0.0);

    double multiplier = 2.0;

    // Only the first parameter is read. A null or empty params array keeps the multiplier at 2, so
    // "3" gives 6, while "3" with parameter "1.5" gives 4.5.
    if(params != null && params.length > 0) {
      multiplier = PlatformSupport.toDouble(params[0], 2.0);
    }

    return PlatformSupport.formatNumber(attrValue * multiplier);
  }
}
