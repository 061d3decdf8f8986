/*
 * A last-in first-out stack backed by a Vector whose last element is the top; pop and peek throw
 * ProcessException 3501 when it is empty.
 */
package DortaTra;

import java.util.Vector;

/** An ObjectStack represents an last in / first out stack of objects.
 *
 */

public class ObjectStack
{
    private Vector items;

    /**
     * Creates a new <code>ObjectStack</code> instance.
     */
    public ObjectStack()
    {
        items = new Vector();
    }

    public void push(Object item)
    {
        items.add(item);
    }

    public Object pop()
    {
        if (this.isEmpty())
            throw new ProcessException(3501, "Stack is empty.");
        Object item = this.items.get(this.size() - 1);
        items.removeElementAt(this.size() - 1);
        return item;
    }

    public Object peek()
    {
        if (this.isEmpty())
            throw new ProcessException(3501, "Stack is empty.");
        return this.items.get(this.size() - 1);
    }

    public int size()
    {
        return this.items.size();
    }

    public boolean isEmpty()
    {
        return this.size() == 0;
    }

    public Object peekAt(int i)
    {
        // Depth counts down from the top: 0 is the top item, 1 the one beneath; an out-of-range
        // depth makes the Vector throw.
        return this.items.get(this.size() - i - 1);
    }
}
