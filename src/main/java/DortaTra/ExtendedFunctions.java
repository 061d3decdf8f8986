/*
 * Joins the function-provider and formatter-provider interfaces into one type, adding no members.
 */
package DortaTra;

public interface ExtendedFunctions extends FunctionProvider, FormatterProvider {


}
