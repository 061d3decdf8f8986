/*
 * Formatter that checks whether the path in the first parameter equals or lies under the path
 * given as the attribute value, comparing the canonical forms of both. It returns the second and
 * third parameters when given, or else the strings true and false.
 */
package DortaTra;

import java.io.File;

public class PathChildFunction extends AbstractFunction implements Function {

    public String getDescription() {
        return new StringBuilder()
            .append("<rsb:info title='[rss:attr | ").append(PlatformSupport.functionName(this))
            .append("(path[, ifchild][, ifnotchild])]'")
            .append(" desc='Returns true (or ifchild) if the parameter value is a child of the path represented by the attribute value, false (or ifnotchild) otherwise.'>")
                .append("<ns prefix='Path'           name='http://www.vendor.example/formatters/path' />")
                .append("<input name='path' desc='The path to compare with the path represented by the attribute value.' required='true' />")
                .append("<input name='ifchild'    desc='The optional value returned if the parameter value is a child of the path represented by the attribute value.' default='true'  />")
                .append("<input name='ifnotchild' desc='The optional value returned if the parameter value is not a child of the path represented by the attribute value.' default='false' />")
                .append("<output desc='The string true/false or ifchild/ifnotchild as described.'/>")
            .append("</rsb:info>")
            .toString();
    }

    @Override
    public String format(String originalValue, String[] parms) throws ServiceException {
        // With no parameters the call fails before any path is resolved.
        if (parms.length < 1)
            throw new ServiceException(PlatformSupport.functionName(this), "You must set one parameter.");
        File f = new File(originalValue);
        File check = new File(parms[0]);
        boolean isChild;
        try {
            // Canonical paths resolve . and .. segments and symbolic links, so /a/b/../c is
            // compared as /a/c; an equal path counts as a child, and an IOException while
            // resolving counts as not a child.
            String path = f.getCanonicalPath();
            String child = check.getCanonicalPath();
            // compare whole path segments, so "/a/bc" is not taken for a child of "/a/b"
            isChild = child.equals(path) || child.startsWith(path.endsWith(File.separator) ? path : path + File.separator);
        } catch (Exception ex) { isChild = false; }
        // Extra parameters are read only when present; for example with parameters /x/y and yes, a
        // path that is not a child returns false.
        String ifchild = parms != null && parms.length > 1 ? parms[1] : "true", ifnotchild = parms != null && parms.length > 2 ? parms[2] : "false";
        return isChild ? ifchild : ifnotchild;
    }

}
