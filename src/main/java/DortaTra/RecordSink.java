/*
 * Declares the callbacks a record writer receives, from single entries and name/value pairs to
 * flag arrays, counts and raw byte blocks tagged with a record type.
 */
package DortaTra;

public interface RecordSink 
{
  public void writeEntry(int recordNo, String text);
  public void writeNamedEntry(String recordName, int recordNo, String text);
  public void writeTagged(int recordType, String data);
  public void writeIndex(int recordType);
  public void writeRecord(int recordType, String recordName);
  public void writePair(String column, String value);
  public void writeFlags(String flags, boolean[] values);
  public void writeFull(String friendlyName, String name, String flags, String id, String style, boolean defaultFlag);
  public void writeNamedTagged(String columnOrSheet, int recordNo, String value);
  /**
   * Without the public modifier these are still public, as all interface methods are.
   */
  void writeCount(int count);
  void writeBlock(int recordType, long callback, int channel, byte[] text);
}
