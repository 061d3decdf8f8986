/*
 * Wraps an input stream and drops one dot at the start of each line, both at the very start and
 * after each LF. For example, ".a\n..b" reads as "a\n.b". Bytes are staged in a buffer that is
 * refilled from the source when a request asks for more than is buffered, and the line-start state
 * carries across reads.
 */
package DortaTra;

import java.io.IOException;
import java.io.InputStream;

class DotUnstuffInputStream extends InputStream
{
    private static final byte DOT = (byte)'.';
    private static final byte LF = (byte)'\n';

    private byte[]  buffer = new byte[0];
    private int     readPos = 0;
    private int     available = 0;
    /**
     * Starts true, so a dot as the stream's first byte is dropped.
     */
    private boolean atLineStart = true;
    InputStream source;

    DotUnstuffInputStream(InputStream source)
    {
        this.source = source;
    }

    @Override
    public int read() throws IOException
    {
        byte[] onebyte = new byte[1];
        int len = read(onebyte, 0, 1);
        return (len == -1) ? -1 : onebyte[0] & 0xff;
    }

    @Override
    public int read(byte[] dst, int offset, int length) throws IOException
    {
        // On refill, a buffer of the requested length is made, the unread bytes are moved to its
        // front and the source fills the rest. End of source with nothing buffered returns -1.
        if (length > available)
        {
            byte[] newbuffer = new byte[length];
            byte[] oldbuffer = buffer;
            buffer = newbuffer;
            System.arraycopy(oldbuffer, readPos, buffer, 0, available);
            int len = source.read(buffer, available, length - available);
            if (len == -1)
            {
                if (available == 0)
                    return -1;
            }
            else    
                available += len;    
            readPos = 0;
        }

        // Copy from buffer to dst while handling dots for newlines
        int outPos = 0;
        int currentEnd = readPos + available;
        while (outPos < length && readPos < currentEnd)
        {
            if ((buffer[readPos] == DOT) && atLineStart)
            {
                readPos++;
                atLineStart = false;
            }
            else
            {
                atLineStart = (buffer[readPos] == LF);
                dst[offset + outPos++] = buffer[readPos++];
            }
        }
        available = currentEnd - readPos;
        // If every byte consumed was a dropped dot (for example, the buffer held only "."), it
        // reads again instead of returning 0.
        if (outPos == 0 && length > 0) // only a leading dot was read: read on
            return read(dst, offset, length);

        return outPos;
    }

    @Override
    public void close() throws IOException
    {
        source.close();
    }
}
