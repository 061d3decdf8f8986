/*
 * A form-data MIME part whose body comes from a file path, an input stream or a byte array. Every
 * constructor delegates to the four-argument one, which always sets the disposition to
 * "form-data". Byte content is wrapped in a ByteArrayInputStream held in buffer. getContentStream
 * returns that stream, and the next byte-based setContent closes and replaces it.
 */
package DortaTra;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class MultipartFormPart extends MimePartBase
{
    private ByteArrayInputStream buffer = null;
    private String contentType = "";

    public MultipartFormPart() {this("", "", null, null);}


    public MultipartFormPart(String name, String filePath) {this(name, filePath, null, null);}

    public MultipartFormPart(String name, InputStream stream) {this(name, "", stream, null);}

    public MultipartFormPart(String name, byte[] data) {this(name, "", null, data);}

    /**
     * name and filePath are read with length(), so callers pass "" rather than null. An empty
     * value leaves the corresponding field unset.
     */
    public MultipartFormPart(String name, String filePath, InputStream stream, byte[] data)
    {
        if (filePath.length() > 0) {
            setFileName(filePath);
        }
        if (name.length() > 0) {
            setName(name);
        }
        // A non-empty byte array takes precedence over a stream. An empty array falls through to
        // the stream branch.
        if ((data != null) && (data.length > 0)) {
            setContent(data);
        } else if (stream != null){
            setContent(stream);
        }
        setDisposition("form-data");
    }

    @Override
    protected String getDefaultName()
    {
        return "";
    }

    public String getName2()
    {
        return getName();
    }

    /**
     * Returns the held byte-array stream when byte content was set; otherwise returns whatever
     * body stream the base part holds.
     */
    public InputStream getContentStream()
    {
        if (this.buffer != null) {
            return this.buffer;
        }
        return getBodyStream();
    }

    public void setFileName(String filePath)
    {
        setLocalPath(filePath);
        // Only the last path component goes into the disposition filename, so "/tmp/a.txt" gives
        // "a.txt". The full path is kept as the local path.
        setDispositionFileName(new File(filePath).getName());
        setDisposition("form-data");
    }

    public void setContent(InputStream stream)
    {
        setBodyStream(stream);
    }

    public void setContent(byte[] data)
    {
        setContent(data, 0, data != null ? data.length : 0);
    }

    public void setContent(byte[] data, int offset, int length)
    {
        // Any previous byte buffer is closed first. A null array or a length of zero leaves no
        // buffer and does not touch the body stream.
        clearBuffer();
        if ((data != null) && (length > 0))
        {
            // The stream covers only data[offset, offset+length). For example, offset 2 and length
            // 3 expose bytes 2 to 4.
            this.buffer = new ByteArrayInputStream(data, offset, length);

            setBodyStream(this.buffer);
        }
    }

    private void clearBuffer()
    {
        if (this.buffer != null)
        {
            try
            {
                this.buffer.close();
            }
            catch (Exception e) {}
            this.buffer = null;
        }
    }

    public String getContentType()
    {
        return this.contentType;
    }

    public void setContentType(String contentType)
    {
        // Null is stored as an empty string, so getContentType never returns null.
        if (contentType == null)
        {
            this.contentType = "";

            return;
        }
        this.contentType = contentType;
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        return super.clone();
    }
}
