package DortaTra;

import java.io.File;
import java.io.IOException;

/**
 * The file service of an operation's context ("file.service"): names of local files.
 */
public class FileService
{
	public String getFileName( String path ) throws IOException
	{
		if ( path == null || path.length() == 0 )
			throw new IOException( "No file path is given." );

		return new File( path ).getName();
	}
}
