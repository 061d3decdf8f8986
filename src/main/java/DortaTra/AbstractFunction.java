package DortaTra;

// a formatter on one value: [attr | name(args)] calls format with the value of attr
public abstract class AbstractFunction implements Function {

  public abstract String format(String value, String[] args) throws ServiceException;
}
