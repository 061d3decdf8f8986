/*
 * Resolves a method of targetClass by name and argument count for reflective calls, remembering
 * each hit in a lazily created table keyed by name and count.
 */
package DortaTra;

import java.lang.reflect.Method;
import java.util.Hashtable;

class MethodResolver
{
  public Class targetClass;
  public String name;
  public String description;
  private Hashtable methodCache=null;

  // Looks up a public method by name and argument count; an extra leading ActionContext parameter is allowed.
  public Method findMethod(String _methodName, String[] _params)
  {
	  if(methodCache==null)
	  {
		  methodCache=new Hashtable();
	  }
	  if(targetClass==null)  return null;
	// The key omits parameter types, so the first method found for a count is reused; misses are
	// not stored and rescan each time.
	String id=_methodName+":"+_params.length;
	if(methodCache.containsKey(id))
	{
		return (Method)methodCache.get(id);
	}
	Method[] methods=targetClass.getMethods();
    for (int i=0;i<methods.length;i++)
    {
      Method method=methods[i];
      if (method.getName().equals(_methodName))
      {
        Class[] argsClass=method.getParameterTypes();
        if(argsClass.length==_params.length || (argsClass.length==_params.length+1 && argsClass[0].equals(ActionContext.class)))
        {
        	methodCache.put(id, method);
        	return method;
        }
      }    
    }
    return null;

  }
}
