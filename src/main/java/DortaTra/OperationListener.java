/*
 * Callback interface for reporting an operation's status, errors, warnings, progress, info,
 * messages, properties, connections, names, counts, entries and data. Through confirm and
 * verifyCertificate the listener can also answer the caller, writing its answer into the boolean
 * array it is given.
 */
package DortaTra;

public interface OperationListener
{
	void reportStatus(int progress, String text);
	void reportError(String module, int code, String description);
	void reportWarning(int code, String description);
	void reportProgress(int progress);
	void reportInfo(int infoCode, String description);
	void reportMessage(String server, String message, String severity, String type);
	void reportProperty(String name, String value);
	void setProperty(String name, String value);
	void confirm(String description, boolean[] response);
	void reportConnection(String endpoint, String type, String direction, String address, String port, boolean secured);
	void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept);
	void reportName(String name);
	void reportCount(int count);
	void reportEntry(String dn, int count, String entry);
	void reportData(int level, long size, int dataSize, byte[] data);
}
