/*
 * Serializes the current item with an ItemSerializer built from the action context and writes it
 * as UTF-8 to the path in the "file" input. An existing file is replaced only when "overwrite" is
 * true. The file is opened, written, flushed and closed in one pass, and any failure surfaces as a
 * ServiceException.
 */
package DortaTra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class FileWriteOperation
        implements CommandInterface
{
    public String getDescription()
    {
        return "<rsb:info desc='Reads an rsb item from a file.'><ns prefix='rsb' name='http://www.rssbus.com/ns?RsbOps/v2/'/><input name=file desc='The path of the file to write the item to.' required='true'/><input name=overwrite desc='Determines whether to overwrite the file if exists.' def='true' /><input name=format desc='The format of the file to output.' values='XML,JSON,RSS,ATOM,VCARD' def='XML'/><input name=prefix desc='The prefix used to filter the attributes.' def='*'/><input name=cardpropertyonly desc='Indicates whether to output vCard pre-defined properties only.' def='false'/><output name=file desc='The path of the file.'/></rsb:info>";
    }

    public void execute(ActionContext context)
            throws ServiceException
    {
        String fileName = context.getInput("file");
        if (PlatformSupport.isNullOrEmpty(fileName)) throw new ServiceException("rsb:read", "The file name cannot be null.");

        // Overwrite counts as enabled only when TypeUtils.isTrue accepts the input text.
        boolean overwrite = TypeUtils.isTrue(context.getInput("overwrite"));
        // The existence check runs before anything is opened, so a refused overwrite leaves the
        // file untouched.
        if ((new File(fileName)).exists())
            if (!overwrite) throw new ServiceException("rsb:write", "File exists and overwrite is set to false.");

        ItemSerializer serializer = ItemSerializer.create(context);


        FileOutputStream stream = null;
        OutputStreamWriter writer = null;
        try
        {
            // Append is false, so when overwriting is allowed the existing content is truncated
            // rather than extended.
            stream = new FileOutputStream(fileName, false);
            writer = new OutputStreamWriter(stream, "UTF-8");

            serializer.write(writer);

            writer.flush();
        } catch (Exception e) {
            // Failures while opening, serializing or flushing all produce the same message, and
            // the original exception is not attached.
            throw new ServiceException("rsb:read", "Unable to open the file.");
        } finally {
            // The writer is closed before the raw stream. Close errors are swallowed so they
            // cannot replace the result or exception of the try block.
            try {
                if (writer != null) writer.close();
                if (stream != null) stream.close();
            }
            catch (Exception e) {} }
    }
}
