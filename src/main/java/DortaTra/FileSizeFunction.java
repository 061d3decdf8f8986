/*
 * Formatter that treats the attribute value as a file path and returns that file's length in bytes
 * as text.
 */
package DortaTra;

import java.io.File;

/**
 * This formatter function returns file size of the path represented by the attribute value
 */
public class FileSizeFunction extends AbstractFunction implements Function {

	public String describe() {
		StringBuilder result = new StringBuilder();

		result.append("<rsb:info");
		result.append(" title='[rss:attr | ").append(PlatformSupport.functionName(this)).append("()]'");
		result.append(" desc='Returns the file size from the path represented by the attribute value.'");
		result.append(">");
		result.append("<ns prefix='Path'           name='http://www.vendor.example/formatters/path' />");
		result.append("<output desc='The size of the file.'/>");
		result.append("</rsb:info>");

		return result.toString();
	}

	@Override
	public String format(String value, String[] params) throws ServiceException {
		// Null or empty input yields an empty string instead of a size.
		if(PlatformSupport.isNullOrEmpty(value)) return "";

    // File.length returns 0 for a missing path, so a nonexistent file reads as "0" rather than
    // raising an error.
    return "" + new File(value).length();
	}
}
