/*
 * Callback interface for protocol events: server messages and status, listed entries, text,
 * name/value pairs, named items, codes, data blocks with offset and end-of-file flag, closes and
 * errors.
 */
package DortaTra;

public interface ProtocolListener {

    public void onMessage (String serverName, int code1, String s1);
    public void onStatus (String serverName, int code1, int code2, boolean unsure);
    public void onEntry (int index, String id, String magic, String method, String target, String date, int size, int unread, String format);
    public void onText (int index, String text1);
    public void onPair (String name, String value);
    public void onNamed (int index, String name);
    public void onCode (int index);
    public void onBlock (int index, long offset, int size, byte[] text, boolean eof);
    public void onClose (int index);
    public void onError (int index, String error);
    
}
