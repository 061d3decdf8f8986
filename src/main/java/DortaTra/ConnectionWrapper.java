/*
 * Wraps a ReportClient, passing itself as both constructor arguments, and forwards the client's
 * report callbacks to an optional ReportListener. Each accessor delegates to the client. Setters
 * and actions turn the checked ErrorCodeException into an unchecked WrappedRuntimeException, so
 * callers need no throws clause. The listener can be given at construction or replaced later with
 * setListener, and reports are dropped while it is null.
 */
package DortaTra;

public class ConnectionWrapper implements ReportSink {

  private ReportClient client = null;
  private ReportListener listener = null;
    
  public ConnectionWrapper() {
    this(null);
  }
  
  public ConnectionWrapper(ReportListener listener) {
    this.listener = listener;

    // Setup runs with quiet set to true, the client inactive and a timeout of 60. An
    // ErrorCodeException during setup is ignored, and quiet is turned back off afterwards.
    try {
      client = new ReportClient(this, this);
      client.quiet = true;
      client.setActive(false);
      client.setTimeout(60);
    }
    catch (ErrorCodeException e) {
    }
    
    client.quiet = false;
  }
  
  public void setListener(ReportListener listener) {
    this.listener = listener;
  }
    
  /**
   * Getters call the client directly and declare no exceptions.
   */
  public int getFlag() {
    return client.getFlag();
  }
    
  public void setFlag(int value) {
    try {
      client.setFlag(value);
    }
    catch (ErrorCodeException e) {
      throw new WrappedRuntimeException(e);
    }
  }
    
  public String getFormat() {
    return client.getFormat();
  }
  
  public void setFormat(String value) {
    try {
      client.setFormat(value);
    }
    catch (ErrorCodeException e) {
      throw new WrappedRuntimeException(e);
    }
  }
    
  public boolean isEnabled() {
    return client.isEnabled();
  }
    
  public String getMessage() {
    return client.getMessage();
  }
    
  public void setMessage(String value) {
    try {
      client.setMessage(value);
    }
    catch (ErrorCodeException e) {
      throw new WrappedRuntimeException(e);
    }
  }
    
  public String getEncoding() {
    return client.getEncoding();
  }
    
  public int getIndex() {
    return client.getIndex();
  }
  
  public void setIndex(int value) {
    try {
      client.setIndex(value);
    }
    catch (ErrorCodeException e) {
      throw new WrappedRuntimeException(e);
    }
  }
    
  public String getPrefix() {
    return client.getPrefix();
  }
  
  public int getLimit() {
    return client.getLimit();
  }
  
  public void setTimeout(int value) {
    try {
      client.setTimeout(value);
    }
    catch (ErrorCodeException e) {
      throw new WrappedRuntimeException(e);
    }
  }
    
  /**
   * Returns whatever the client evaluates for the argument string; failures surface as
   * WrappedRuntimeException.
   */
  public String evaluate(String arguments) {
    try {
      return client.evaluate(arguments);
    }
    catch (ErrorCodeException e) {
      throw new WrappedRuntimeException(e);
    }
  }
    
  public void reset() {
    try {
      client.reset();
    }
    catch (ErrorCodeException e) {
      throw new WrappedRuntimeException(e);
    }
  }
    
  public void flush() {
    try {
      client.flush();
    }
    catch (ErrorCodeException e) {
      throw new WrappedRuntimeException(e);
    }
  }
    
  public void append(String data) {
    try {
      client.append(data);
    }
    catch (ErrorCodeException e) {
      throw new WrappedRuntimeException(e);
    }
  }
    
  public void close() {
    try {
      // close does nothing when no client was created.
      if (client != null) {
        client.close();
      }
    }
    catch (ErrorCodeException e) {
      throw new WrappedRuntimeException(e);
    }
  }
  
  public void report(int id, String message) {
    if (listener != null) {
      listener.report(id, message);
    }
  }
  
  public void reportDetailed(
    int context, 
    String prefix,
    String typeName,
    int property, 
    int flag, 
    int status, 
    String message, 
    boolean canCancel) {
    
    if (listener != null) {
      listener.reportDetailed(
        context, prefix, typeName, 
        property, flag, status, message, canCancel);
    }
  }
    
}
