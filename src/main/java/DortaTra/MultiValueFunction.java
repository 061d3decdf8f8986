package DortaTra;

// a formatter on all the values of a multi-valued attribute: [attr | name(args)] calls format with every value of attr
public interface MultiValueFunction extends Function {

  String format(String[] values, String[] args) throws ServiceException;
}
