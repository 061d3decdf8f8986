package DortaTra;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Class RandomAccessOutput implements an OutputSink
 * that writes to a RandomAccessFile.
 */
class RandomAccessOutput implements ByteSink {
	/**
	 * When false, finish truncates the file but leaves closing to the caller.
	 */
	private boolean closeOnFinish = false;
	public void setCloseOnFinish(boolean closeOnFinish)
		{	this.closeOnFinish = closeOnFinish;
		}

	// Position before the last seekToMark, and the named marks.
	long markPosition = 0;
	/**
	 * The two vectors are parallel, and the same label may be recorded more than once.
	 */
	Vector markNames = new Vector();
	Vector markOffsets = new Vector();

	/**
	 * Constructor for RandomAccessOutput.
	 * @param file File for output.
	 */
	public RandomAccessOutput(RandomAccessFile file)
	{	this.file = file;
	}

	/**
	 * Write bytes to output.
	 * @param data The data to write.
	 * @param start Start index within data.
	 * @param length Number of bytes to write.
	 */
	public void write(byte[] data, int start, int length)
		throws IOException
	{	file.write(data, start, length);
	}

	/**
	 * Write a single byte to output.
	 * @param value Byte to write (low 8 bits used).
	 */
	public void writeByte(int value)
		throws IOException
	{	file.write(value);
	}

	/**
	 * Flush cached data(noop).
	 */
	public void flush()
		throws IOException
	{
	}

	/**
	 * Truncate the file at the current position and
	 * close it if requested.
	 */
	public void finish()
		throws IOException
	{	try
			{	file.setLength(file.getFilePointer());
			}
		finally
			{	if (closeOnFinish)
					file.close();
			}
	}

	/**
	 * Record a named mark at the current position.
	 */
	public void mark(String label)
		throws IOException
	{	markNames.add(label);
		markOffsets.add(new Long
			(file.getFilePointer()));
	}

	/**
	 * Skip to the indicated position in the output.
	 */
	public boolean seekToMark(String label)
		throws IOException
	{	markPosition = file.getFilePointer();
		// The search runs newest first, so the latest mark with a repeated label wins.
		for(int i = markNames.size() - 1; i >= 0; i--) {
			if (((String) markNames.get(i)).equals(label)) {
				file.seek((Long) markOffsets.get(i));
				return true;
			}
		}
		return false;
	}

	/**
	 * Truncate the output to the current position.
	 */
	public void truncate()
		throws IOException
	{	file.setLength(file.getFilePointer());
	}

	/**
	 * Restore the stream pointer to where
	 * it was before the LAST 'seekToMark'.
	 */
	public void restore()
		throws IOException
	{	file.seek(markPosition);
	}

	public boolean isSeekable()
	{	return true;
	}

	private RandomAccessFile file;
}
