package DortaTra;

/**
 * This class describes a file of a directory listing.
 */

public class FileInfo
{
}
