package DortaTra;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface FileAccessor opens files at a location for reading.
 */
public interface FileAccessor
{
	InputStream openRead( String path, String folder, boolean append ) throws IOException;
}
