/*
 * Abstract expression node: subclasses report whether they are constant, evaluate or execute
 * against a context, simplify themselves, and append their text.
 */
package DortaTra;

public abstract class ValueNode
{
    public abstract boolean isConstant();

    public abstract Object evaluate(EvaluationContext context) throws Exception;

    public abstract void execute(EvaluationContext context) throws Exception;

    public abstract ValueNode simplify();

	public abstract void appendTo(StringBuilder sb, SqlFormatter params);

}
