package DortaTra;

/**
 * Steps through a sequence of objects: advance moves to the next one, getCurrent returns it.
 */
interface Cursor {
	boolean advance();

	Object getCurrent();
}
