package DortaTra;

class CallbackFactory {
   
   /**
    * Wraps the passed event source in an event adapter.
    * Returns <code>null</code> if the adapter cannot be created.
    */
   public static EventHandler wrap(EventSource supplier, Object supplierParam) {
      return createWrapper(supplier, supplierParam);
   }
   
   /**
    * Creates an event adapter that forwards its events to the passed
    * event source, or returns <code>null</code> if it cannot be created.
    */
   private static EventHandler createWrapper(final EventSource supplier, final Object supplierParam) {
      try {
         return new EventAdapter(supplier, supplierParam) {
            @Override
            public void onData(byte[] contents, String name, String size, String contentType, boolean[] cancel) {
               supplier.handleData(contents, name, size, contentType, cancel);
            }
            @Override
            public void onToken(String token) {
               supplier.handleToken(token);
            }
            @Override
            public void onError(ProcessException exception, Object variableParam, Object writeParam) {
               supplier.handleError(exception, variableParam, writeParam);
            }
         };
      }
      catch (Throwable t) {
         return null;
      }
   }
}
