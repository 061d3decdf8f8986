package DortaTra;

import java.util.Vector;

public class Cookie extends CloneableValue
{
   private String name;
   private String value;
   private String expires;
   private String domain;
   private String path;
   private boolean secure;
   private boolean httpOnly;

   /**
    * Parses a cookie header like "MyCookie=CookieValue; expires=QuotedDateTime; version=1;".
    */
   public static Cookie parse(String header) {
      
      Vector parts = HeaderParam.parse(header);
      if (parts.size() > 0) {
         HeaderParam p = (HeaderParam) parts.elementAt(0);
         String name = p.getName();
         String value = p.getValue();

         String expires = HeaderParam.findValue(parts, "expires");
         String domain = HeaderParam.findValue(parts, "domain");
         String path = HeaderParam.findValue(parts, "path");
         boolean secure = HeaderParam.containsParam(parts, "secure");

         return new Cookie(name, value, expires, domain, path, secure, false);
      }
      return null;
   }

   public Cookie() {
      this("", "", "", "", "", false, true);
   }
   
   public Cookie(String name, String value, String expires, String domain, String path, boolean secure, boolean httpOnly)
   {
      this.name = name;
      this.value = value;
      this.expires = expires;
      this.domain = domain;
      this.path = path;
      this.secure = secure;
      this.httpOnly = httpOnly;
   }

   public String getName()
   {
      return name;
   }

   public String getValue()
   {
      return value;
   }

   public String getExpires()
   {
      return expires;
   }

   public String getDomain()
   {
      return domain;
   }

   public String getPath()
   {
      return path;
   }

   public boolean isSecure()
   {
      return secure;
   }
   
   public boolean isHttpOnly()
   {
      return httpOnly;
   }  
   
   @Override
   public boolean equals(Object obj)
   {
      if (obj instanceof String)   {
         return name.equals(obj);
      }
      if (obj instanceof Cookie)   {
         Cookie cookie = (Cookie) obj;
         return name.equals(cookie.name) && domain.equals(cookie.domain) &&
            path.equals(cookie.path);
      }
      else   {
         return super.equals(obj);
      }
   }
   
   @Override
   public int hashCode()
   {
      return name.hashCode();
   }  

   @Override
   public String toString()
   {
      return name + "=" + value;
   }
   
   @Override
   public Object clone() throws CloneNotSupportedException
   {
      return super.clone();
   }   
}
