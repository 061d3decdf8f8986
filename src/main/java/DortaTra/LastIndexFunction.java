package DortaTra;

public class LastIndexFunction extends AbstractFunction implements Function {

  public String getInfo() {
    return "<rsb:info title='[rss:attr | rfind(searchstring)]' desc='Returns the zero-based index of the last occurrence of the string in the attribute value.'>"
        + "<input name='searchstring' desc='The string to search for in the attribute value.' required='true'/>"
        + "<output desc='The index at which the string is found last. If the string is not found, -1 is returned.'/></rsb:info>";
  }

  @Override
  public String format(String value, String[] args) throws ServiceException {
    if (args == null || args.length < 1)
      throw new ServiceException(PlatformSupport.functionName(this), "You must set one parameter.");
    return PlatformSupport.formatNumber(value == null ? -1 : value.lastIndexOf(args[0]));
  }
}
