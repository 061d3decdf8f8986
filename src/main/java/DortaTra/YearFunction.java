package DortaTra;

public class YearFunction extends StringFunction implements Function {
    private static final YearFormatter formatter = new YearFormatter();

    public String getInfo() {
        return "<rsb:info title='YEAR(date)' desc='Returns the integer that specifies the year of the specified date.'><ns prefix=SqlDate         name=http://www.vendor.example/formatters/string /><input name='date' desc='The datetime string.' req=true/><output desc='The integer that specifies the year of the specified date.' xs:type='int'/></rsb:info>";
    }

    @Override
    public String evaluate(String[] parameters) throws ServiceException {
        if (parameters.length != 1) {
            throw ExceptionFactory.create("YEAR", "You must set one parameter.", new Object[0]);
        } else {
            return formatter.format(parameters[0], new String[0]);
        }
    }
}
