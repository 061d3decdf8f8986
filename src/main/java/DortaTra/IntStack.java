/*
 * Stack of ints backed by an array that doubles its capacity each time it fills. pop and peek do
 * no bounds check, so callers must test count first.
 */
package DortaTra;

/**
 * A helper class representing a minimal integer stack
 */
class IntStack {
	
	private static final int INITIAL_CAPACITY = 16;
	private int[] items = new int[INITIAL_CAPACITY];
	private int capacity = INITIAL_CAPACITY;
	private int size = 0;
	
	/**
	 * Keeps the array and its capacity; only the size is reset.
	 */
	public void clear() {
		size = 0;
	}
	
	public void push(int value) {		
		items[size++] = value;
		
		// The array grows right after the push that fills it, so there is always a free slot for
		// the next push; for example, the 16th push grows the capacity to 32.
		if (size == capacity) { // auto-resize
			capacity *= 2;
			int[] nitems = new int[capacity];
			System.arraycopy(items, 0, nitems, 0, size);
			items = nitems;
		}
	}
	
	public int pop() {
		return items[--size];
	}
	
	public int peek() {
		return items[size - 1];
	}
	
	public int count() {
		return size;
	}
}
