package DortaTra;

public class AddFunction extends AbstractFunction implements Function {

  public String getInfo() {
    return "<rsb:info title='[rss:attr | add([value])]' desc='Returns the sum of the numeric attribute value and the value of the parameter.'>"
        + "<input name='value' desc='The optional numeric value to add to the attribute value. Default is 1.' default='1'/>"
        + "<output desc='The sum.'/></rsb:info>";
  }

  @Override
  public String format(String value, String[] args) throws ServiceException {
    double addend = args != null && args.length > 0 ? PlatformSupport.toDouble(args[0], 1.0) : 1.0;
    return PlatformSupport.formatNumber(PlatformSupport.toDouble(value, 0.0) + addend);
  }
}
