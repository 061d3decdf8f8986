/*
 * Script tag that accepts no attributes; executing it resets the context, moves it to the tag's
 * position and throws LoopContinueException.
 */
package DortaTra;

public class ContinueTag
  implements TagHandler
{
  private TagInfo element;
  
  public ContinueTag(TagInfo element)
    throws TagException
  {
    this.element = element;
    // Null or empty attributes pass, while any attribute at all fails at construction.
    if ((element.attributes != null) && (element.attributes.size() != 0)) {
      throw new TagException("rsb:continue", "rsb:continue should not have any attributes.", this.element);
    }
  }
  
  public void execute(ScriptContext manager)
    throws LoopContinueException
  {
    manager.reset();
    
    manager.setPosition(element.position);
    throw new LoopContinueException(element);
  }
}
