package DortaTra;

public class ContinueTag
  implements ScriptOperation
{
  private ScriptElement element;
  
  public ContinueTag(ScriptElement element)
    throws ScriptException
  {
    this.element = element;
    if ((element.attributes != null) && (element.attributes.size() != 0)) {
      throw new ScriptException("rsb:continue", "rsb:continue should not have any attributes.", this.element);
    }
  }
  
  public void execute(ScriptContext manager)
    throws LoopContinueException
  {
    manager.endIteration();
    
    manager.setPosition(element.position);
    throw new LoopContinueException(element);
  }
}
