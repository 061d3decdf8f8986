/*
 * Active AWT event with a throwaway source and id zero; dispatching it does nothing.
 */
package DortaTra;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

class ActiveAwtEvent extends AWTEvent
		implements ActiveEvent
	{	ActiveAwtEvent()
			{	super(new Object(), 0);
			}
			
		public void dispatch()
			{
			}
	}
