package DortaTra;

public class YearFormatter extends AbstractFunction implements Function {

  public String getInfo() {
    return "<rsb:info title='[rss:attr | year([inputformat])]' desc='Returns the year of the date in the attribute value.'>"
        + "<input name='inputformat' desc='The optional input format specifier. Default is autodetected.'/>"
        + "<output desc='The year.'/></rsb:info>";
  }

  @Override
  public String format(String value, String[] args) throws ServiceException {
    if (PlatformSupport.isNullOrEmpty(value)) return null;
    try {
      String inputFormat = args != null && args.length > 0 ? args[0] : null;
      return "" + PlatformSupport.toInt(PlatformSupport.parseDate(value, DateFormatter.now(), inputFormat).format("yyyy"), 0);
    } catch (Exception e) {
      throw new ServiceException(PlatformSupport.functionName(this), ProcessException.messageOf(e));
    }
  }
}
