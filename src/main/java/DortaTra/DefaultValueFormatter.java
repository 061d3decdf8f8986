package DortaTra;

public class DefaultValueFormatter extends AbstractFunction implements Function {

  public String getInfo() {
    return "<rsb:info title='[rss:attr | def([default])]' desc='Returns the attribute value, or the default if the attribute is not set or empty.'>"
        + "<input name='default' desc='The value returned for an empty attribute value. Default is empty.'/>"
        + "<output desc='The attribute value or the default.'/></rsb:info>";
  }

  @Override
  public String format(String value, String[] args) throws ServiceException {
    if (!PlatformSupport.isNullOrEmpty(value)) return value;
    return args != null && args.length > 0 ? args[0] : "";
  }
}
