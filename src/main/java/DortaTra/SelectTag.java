/*
 * Implements an rsb:select block: the constructor requires exactly one of the value or attr
 * attributes, execute computes the selected value and runs each child case tag that matches it,
 * and setParent records a default block to run when no case ran.
 */
package DortaTra;

import java.util.Enumeration;

public class SelectTag implements TagHandler, NestedTag {
	private DefaultBlock defaultBlock;
    private TagInfo node;
    private ScriptExpression valueExpr;
	private ScriptExpression attrExpr;
	
	public SelectTag(TagInfo node) throws TagException {
        this.node = node;

        int count = 0;
        Enumeration enumeration = this.node.attributes.elements();
        while (enumeration.hasMoreElements()) {
			TagAttribute attribute  = (TagAttribute) enumeration.nextElement();
			String name     = attribute.getName();
            String textValue = attribute.getValue();

            // Attribute names are matched case-insensitively; any other name aborts parsing with a
            // TagException.
            if (name.equalsIgnoreCase("value")) this.valueExpr = new ScriptExpression(textValue, this.node);
			else if (name.equalsIgnoreCase("attr")) this.attrExpr = new ScriptExpression(textValue, this.node);
            else throw new TagException("rsb:select", "Unknown attribute " + name + ".", this.node);
            count ++;
		}

		if (valueExpr == null && attrExpr == null) 
			throw new TagException("rsb:select", "The parameter value OR attr must be specified for rsb:select.", this.node);
		else if (valueExpr != null && attrExpr != null) 
			throw new TagException("rsb:select", "Both value OR attr cannot be specified for rsb:select.", this.node);
	}

    public void execute(final ScriptContext context) throws ServiceException {
        boolean execute = false;
        
		context.reset();

		context.setPosition(this.node.position);

		String value = null;
		if (valueExpr != null) value = this.valueExpr.evaluate(context);
		else {
			String attr = this.attrExpr.evaluate(context);
			// An attr such as "row.id" reads attribute id of item row; without a dot, ix is -1 and
			// substring(0) keeps the whole name for the current item.
			int ix = attr.indexOf('.');
			if (ix != -1) value = context.getItem(attr.substring(0, ix)).getAttribute(attr.substring(ix + 1));
			else value = context.getCurrentItem().getAttribute(attr.substring(ix + 1));
		}

		try {
			if (value != null) {
				Enumeration enumeration = this.node.children().elements();
				while (enumeration.hasMoreElements()) {
					TagInfo child = (TagInfo) enumeration.nextElement();
					if (child.handler instanceof CaseTag) {
						CaseTag caseTag = (CaseTag) child.handler;
						if (caseTag.matches(value, context)) {
							try {
								caseTag.execute(context);
								execute = true;
							} catch (BreakSignal rbt) {
								execute = true;
							} finally {
							}
						}
					}
				}
			}

			// The default block runs when no case ran, including when the value is null; an
			// ExitSignal ends the select without an error.
			if (!execute && this.defaultBlock != null) this.defaultBlock.execute(context);
		}catch (ExitSignal rex) {	

		}
	}

	public void setParent(final TagInfo node) {
		if (node.handler instanceof DefaultBlock) { 
			this.node.attach(node);
			this.defaultBlock = (DefaultBlock) node.handler;
		}
	}
}
