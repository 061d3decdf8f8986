package DortaTra;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * This class is the base of a MIME part: its name, disposition and body,
 * the body read from a local file when no stream is set.
 */
public abstract class MimePartBase implements Cloneable
{
    private String name = "";
    private String localPath = "";
    private String dispositionFileName = "";
    private String disposition = "";
    private InputStream bodyStream = null;

    protected abstract String getDefaultName();

    public String getName()
    {
        return name.length() > 0 ? name : getDefaultName();
    }

    public void setName(String name)
    {
        this.name = name != null ? name : "";
    }

    public void setLocalPath(String path)
    {
        localPath = path != null ? path : "";
    }

    public void setDispositionFileName(String fileName)
    {
        dispositionFileName = fileName != null ? fileName : "";
    }

    public void setDisposition(String disposition)
    {
        this.disposition = disposition != null ? disposition : "";
    }

    public InputStream getBodyStream()
    {
        if (bodyStream == null && localPath.length() > 0)
        {
            try
            {
                bodyStream = new FileInputStream(localPath);
            }
            catch (FileNotFoundException e)
            {
                throw new ProcessException(e, 306, "Cannot open file \"" + localPath + "\".");
            }
        }
        return bodyStream;
    }

    public void setBodyStream(InputStream stream)
    {
        bodyStream = stream;
    }
}
