/*
 * Callback interface for log entries, record and field boundaries, text, blob chunks, markers and
 * byte ranges; writeBlob passes a boolean array an implementation can set.
 */
package DortaTra;

public interface StreamHandler {
	void logEntry(String value, int level, String stackTrace);
	void beginRecord(int level);
	void writeField(int level, String fieldName);
	void writeText(String value);
	void writeNamed(int offset, String dataFormat);
	void writeBlob(byte[] chunk, String contentType, String charset, String xmpMetadata,
	    boolean[] writeDone);
	void writeMarker(String markerName);
	void endRecord(int level);
	void writeRange(int b, long numByte, int disposition);
};
