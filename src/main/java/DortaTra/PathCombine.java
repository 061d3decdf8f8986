package DortaTra;

public class PathCombine extends AbstractFunction implements Function {
    public String getInfo() {
        return "<rsb:info title='[rss:attr | pathcombine(path)]' desc='Combines two path strings.'><ns prefix='Path'           name='http://www.vendor.example/formatters/path' /><input name='path' desc='The path to be combined with the path represented by the attribute value.' required='true'/><output desc='The combined path.' /></rsb:info>";
    }

    @Override
    public String format(String value, String[] args) throws ServiceException {
        if(args.length < 1) {
            throw new ServiceException(PlatformSupport.functionName(this), "You must set one parameter.");
        } else {
            String basePath = value;
            String path = args[0];
            String combined;
            if(path.startsWith("/")) {
                return path;
            } else {
                // Paths starting with "~" are combined segment by segment, resolving ".." here.
                if(basePath.startsWith("~")) {
                    combined = this.trimTrailingChars(basePath, '/');
                    String[] segments = path.split("/");

                    for(int i = 0; i < segments.length; ++i) {
                        if(segments[i].equals("..")) {
                            if(combined.lastIndexOf(47) >= 0) // ".." at the home marker stays there
                                combined = combined.substring(0, combined.lastIndexOf(47));
                        } else {
                            combined = combined + "/" + segments[i];
                        }
                    }

                    if(path.endsWith("/") && !combined.endsWith("/")) {
                        combined = combined + "/";
                    }
                } else {
                    combined = CoreUtil.combinePath(basePath, path);
                }

                return combined;
            }
        }
    }

    private String trimTrailingChars(String text, char trailing) {
        String result = text;

        for(int i = text.length() - 1; i >= 0 && text.charAt(i) == trailing; --i) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }
}
