/*
 * Formats a byte count given as text into a readable size in GB, MB, KB or Bytes, with each unit a
 * power of 1024 and up to two decimal places above Bytes.
 */
package DortaTra;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FileSizeFunction2 extends AbstractFunction implements Function {

  public String getDescription() {
    return new StringBuilder()
        .append("<rsb:info title='[rss:attr | ").append(PlatformSupport.functionName(this))
        .append("()]'")
        .append(" desc='Returns a readable, formatted size.'>")
        .append("  <input name='bytes' desc='The optional size in bytes.'/>")
        .append("  <output desc='The formatted size.'/>")
        .append("</rsb:info>")
        .toString();
  }
 @Override
 public String format(String originalValue, String[] parms) throws ServiceException {
      String str = "";
      try {
      double size = Double.parseDouble(originalValue);
      // Thresholds are tested largest first, so each size takes the biggest unit it reaches; for
      // example 1536 fails the GB and MB tests, lands in the KB branch and prints 1.5 KB.
      if (size >= (1024*1024*1024)) {
          NumberFormat formatter = new DecimalFormat("##.##");
          str = formatter.format((size / (1024.0*1024.0*1024.0))) + " GB";
      } else if (size >= (1024*1024)) {
          NumberFormat formatter = new DecimalFormat("##.##");
          str = formatter.format((size / (1024.0*1024.0))) + " MB";
      } else if (size >= 1024) {
          NumberFormat formatter = new DecimalFormat("##.##");
          str = formatter.format((size / (1024.0))) + " KB";
      } else {
          // Anything below 1024, negatives included, ends up here and prints as a whole number
          // with no decimal places.
          NumberFormat formatter = new DecimalFormat("##");
          str = formatter.format(size) + " Bytes";
      }

         return str;
      } catch(Exception e) {
            // Any parse failure, such as non-numeric text or a null value, is rethrown as a
            // ServiceException tagged GetFileSize with the cause's message.
            throw new ServiceException("GetFileSize", e.getMessage());
      }
  }

}
