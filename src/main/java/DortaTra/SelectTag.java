package DortaTra;

import java.util.Enumeration;

public class SelectTag implements TagHandler, NestedTag {
	private DefaultBlock parentTag;
    private ScriptNode node;
    private ScriptExpression valueExpr;
	private ScriptExpression attrExpr;
	
	public SelectTag(ScriptNode node) throws ScriptParseException {
        this.node = node;

        int count = 0;
        Enumeration enumeration = this.node.attributes.elements();
        while (enumeration.hasMoreElements()) {
			Attribute nvb  = (Attribute) enumeration.nextElement();
			String name     = nvb.getName();
            String textValue = nvb.getValue();

            if (name.equalsIgnoreCase("value")) this.valueExpr = new ScriptExpression(textValue, this.node);
			else if (name.equalsIgnoreCase("attr")) this.attrExpr = new ScriptExpression(textValue, this.node);
            else throw new ScriptParseException("rsb:select", "Unknown attribute " + name + ".", this.node);
            count ++;
		}

		if (valueExpr == null && attrExpr == null) 
			throw new ScriptParseException("rsb:select", "The parameter value OR attr must be specified for rsb:select.", this.node);
		else if (valueExpr != null && attrExpr != null) 
			throw new ScriptParseException("rsb:select", "Both value OR attr cannot be specified for rsb:select.", this.node);
	}

    public void render(final ScriptContext context) throws ServiceException {
        boolean execute = false;
        
		context.beginStep();

		context.setCurrentLine(this.node.lineNumber);

		String value = null;
		if (valueExpr != null) value = this.valueExpr.evaluate(context);
		else {
			String attr = this.attrExpr.evaluate(context);
			int ix = attr.indexOf('.');
			if (ix != -1) value = context.getItem(attr.substring(0, ix)).getAttribute(attr.substring(ix + 1));
			else value = context.getCurrentItem().getAttribute(attr.substring(ix + 1));
		}

		try {
			if (value != null) {
				Enumeration enumeration = this.node.children().elements();
				while (enumeration.hasMoreElements()) {
					ScriptNode arg = (ScriptNode) enumeration.nextElement();
					if (arg.handler instanceof CaseTag) {
						CaseTag oc = (CaseTag) arg.handler;
						boolean result = oc.matches(value, context);
						if (result) {
							try {
								oc.render(context);
								execute = true;
							} catch (BreakSignal rbt) {
								execute = true;
							} finally {
							}
						}
					}
				}
			}

			if (!execute && this.parentTag != null) this.parentTag.render(context);
		}catch (ExitSignal rex) {	

		}
	}

	public void setParent(final ScriptNode node) {
		if (node.handler instanceof DefaultBlock) { 
			this.node.attach(node);
			this.parentTag = (DefaultBlock) node.handler;
		}
	}
}
