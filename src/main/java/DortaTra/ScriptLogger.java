package DortaTra;

import java.io.File;

public class ScriptLogger {

   public static String providerName = "SharePoint Data Provider";  

   private EventManager logger = null;

   ScriptLogger(EventManager logger) {
      this.logger = logger;
   }

   public void logError(String header, Exception error) {
      logError("", header, error);
   }

   public void logError(String scriptPath, String header, Exception error) {

      String message = "";

      if (header != null) {
         message += header + " \n";
      }

      if (error instanceof ExitSignal) {
         return;
      }
      else if (error instanceof ScriptError) {

         ScriptError jsError = (ScriptError) error;

         message += jsError.getErrorName() + ": " + jsError.getMessage() + " \n";          
         message += jsError.getDetails();
      }
      else if (error instanceof ServiceException) {

         ServiceException provError = (ServiceException) error;

         message += provError.getSource() + ": " + provError.getMessage();
      }
      else {
         message += ProcessException.messageOf(error);
      }

      writeLog(scriptPath, "error", message);       
   }

   public void logMessage(String type, String message) {
      writeLog("", type, message);
   }

   public void writeLog(String script, String type, String message) {

      if (message == null || message.length() < 1) return;

      if (new File(script).exists()) {

         // Convert the script path to an application-relative path.

         script = PathHelper.toRelativePath(script).replaceAll("\\\\", "/"); 

         if (script.startsWith("/")) {
            script = "~" + script;
         }
         if (!script.startsWith("~")) {
            script = "~/" + script;
         }            
      }

      RssItem attribs = new RssItem();

      attribs.setValue("script", script);
      attribs.setValue("type", type);
      attribs.setValue("message", message);
      attribs.setValue("timestamp", currentTimestamp());

      if (logger != null) {
         logger.queueEvent("log", attribs, null);
      }
   }
   
   public static String currentTimestamp() {
      return new DateFormatter().format("yyyy-MM-dd'T'HH:mm:ss.fff zzzz");
   }
}
