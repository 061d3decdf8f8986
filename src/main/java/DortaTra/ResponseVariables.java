package DortaTra;

import java.io.IOException;
import java.util.Vector;

class ResponseVariables extends CustomVariables {

    public static final String RESPONSE_NAME = "_response";
    public String target = "*";
    private ScriptContext context = null;
    private SessionInfo response = null;

    public ResponseVariables(ScriptContext scriptContext) {

        context = scriptContext;

        response = Sessions.current();

        scopeName = RESPONSE_NAME;
    }

    @Override
    public CustomVariables select(String target, boolean online) {

        ResponseVariables nv = new ResponseVariables(context);
        nv.target = target;

        return nv;
    }

    @Override
    public String getValue(String name, boolean online) {

        String attr = "";
        String setting = name;
        String result = null;

        int colon = name.indexOf(':');
        if (colon != -1) {
            attr = name.substring(0, colon).toLowerCase();
            setting = name.substring(colon + 1);
        }

        if (setting.equals("redirect")) {
            if (response != null) {
                result = response.getSettings().getRedirect();
            }
        }
        else if (setting.equals("buffer")) {
            if (response != null) {
                result = response.getSettings().getBuffer() + "";                
            }
        }

        return result;
    }

    @Override
    public Vector listNames(String pattern, boolean content) {

        if (pattern == null) {
            pattern = "*";
        }

        Vector results = new Vector();

        String attr = "";

        String[] headers = { "writefile", "header", "redirect", "statuscode" };

        for (int i = 0; i < headers.length; i++) {

            results.add(headers[i]);
        }

        return results;
    }

    @Override
    public void setValue(String name, String value) throws ServiceException {

        String attr = "";
        String setting = name;
        Object result = null;

        int colon = name.indexOf(':');
        if (colon != -1) {
            attr = name.substring(0, colon).toLowerCase();
            setting = name.substring(colon + 1);
        }

        // Sets the headers to be written in to the response.
        if (attr.equals("header") && response != null) {
            
            response.getSettings().setHeader(setting, value);
            return;
        }

        if (setting.equals("statuscode")) {

            // Sets the status code of response.

            if (response != null) {

                response.getSettings().setStatusCode((int) NumberParser.parse(value));
            }
        }
        else if (setting.equals("statusdescription")) {

            // Sets the status description of response.

            if (response != null) {
                response.getSettings().setStatusDescription(value);
            }
        }
        else if (setting.equals("redirect")) {
            
            // Sets the redirect url.
            
            if (response != null) {
                
                try {
                    response.getSettings().redirect(value);
                }
                catch (IOException e) {
                    throw new ServiceException(RESPONSE_NAME + ".redirect", "Could not redirect." + ProcessException.messageOf(e));
                }
            }
        }
        else if (setting.equals("writefile")) {
            
            // Writes a file as the response. 
            
            if (response != null) {
                
                String filepath = value;
                filepath = context.resolvePath(filepath);
                
                try {
                    response.getSettings().writeFile(filepath);
                }
                catch (IOException e) {
                    
                    throw new ServiceException(RESPONSE_NAME + ".writefile", "Could not write the file to response." + ProcessException.messageOf(e));
                }
            }
        }
        else if (setting.equals("buffer")) {
            
            // Sets the buffer setting of response.
                
            if (response != null) {
              
                response.getSettings().setBuffer(TypeUtils.isTrue(value));
            }
        }
        
    }

}
