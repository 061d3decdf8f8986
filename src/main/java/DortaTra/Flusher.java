package DortaTra;

/**
 * Interface Flusher refills or writes out what it buffers.
 */
public interface Flusher
{
	void flush();
}
