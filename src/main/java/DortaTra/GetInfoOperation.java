/*
 * Reports the usage information of another operation (its inputs, outputs or namespaces), filtered
 * by a type and a name mask. The info XML comes from the first source that applies: the info_xml
 * input itself, a class found in a named assembly, or a class found through the profile's
 * registry. If no class is found, a script from ScriptCatalog is used instead. Each path builds an
 * OperationInfo for the name as given, sets type and mask, loads the XML and writes the result to
 * the action context.
 */
package DortaTra;

import java.io.File;

/**
 * The rsb:getinfo operation returns information about the specified stored procedure.
 **/

public class GetInfoOperation implements CommandInterface
{

    public String getDescription()
    {
        return "<rsb:info desc='Gets the usage information for an operation.'" +
                " treatas='list'>" +
                "<ns prefix='info' name='http://www.rssbus.com/ns?RsbOps/v2/'/>" +
                "<input name=name desc='Name of the operation.' required='true'/>" +
                "<input name=info_xml desc='If info_xml is specified the operation simply generates a feed out of it.'" +
                " default='' style='multi-line'/>" +
                "<input name=type desc='The type of attributes to list.' default=all value='all, input, output, namespace'/>" +
                "<input name=mask desc='List only the attributes whose name matches to the specified mask.' default='*'/>" +
                "<input name=assembly desc='The name of the assembly to probe for the specified operation.'/>" +
                "<output name=name desc='The name of the input or output attribute.'/>" +
                "<output name=type desc='The type of the attribute - input or output.'/>" +
                "<output name=description desc='Brief text describing the attribute.'/>" +
                "<output name=source desc='An optional profile element from which the input value may be read.'/>" +
                "<output name=req desc='If the attribute is required or not - only for input attributes.'/>" +
                "<output name=def desc='The default for an input attribute if specified.'/>" +
                "</rsb:info>";
    }

    public void execute(ActionContext _ctx)
            throws ServiceException
    {

        ActionContext context = _ctx;
        // Stays TYPE_ALL for "all" or any other unrecognized value. The comparison ignores case,
        // so "Input" selects TYPE_INPUT.
        int type = OperationInfo.TYPE_ALL;

        String oper = _ctx.getInput("name");
        String type_str = _ctx.getInput("type");
        String assembly_name = _ctx.getInput("assembly");
        // Keeps the name as given, because oper may later be replaced by an alias and lower-cased.
        // OperationInfo and the script lookup use this original name, while the error messages use
        // the rewritten one.
        String orig_oper = oper;

        String info_xml = _ctx.getInput("info_xml");

        if (type_str.toLowerCase().equals("input")) type = OperationInfo.TYPE_INPUT;
        else if (type_str.toLowerCase().equals("output")) type = OperationInfo.TYPE_OUTPUT;
        else if (type_str.toLowerCase().equals("namespace")) type = OperationInfo.TYPE_NAMESPACE;

        // A non-empty info_xml skips every registry and script lookup, and the operation name only
        // labels the result.
        if (info_xml != null && info_xml.length() != 0)
        {
            OperationInfo info = new OperationInfo(orig_oper);
            info.setType(type);
            info.setMask(_ctx.getInput("mask"));
            info.loadXml(info_xml);
            info.writeTo(context);
            return;
        }

        Class oper_class = null;

        // With an assembly, only that assembly is searched, using the lower-cased name with no
        // prefix and no alias mapping.
        if (assembly_name != null && assembly_name.length() != 0)
        {
            OperationRegistry reader = new OperationRegistry();
            // The assembly path is resolved through the context before it is opened as a file.
            String res_name = context.resolvePath(assembly_name);
            reader.loadAssembly(new File(res_name));
            oper_class = reader.find(oper.toLowerCase());
        }
        else
        {
            OperationRegistry reader = new OperationRegistry();
            reader.loadProfile(context);

            // If keyOf returns a key, that key replaces the name. The lower-cased result is tried
            // with the "rssbus." prefix first and then bare, so "Foo" is looked up as "rssbus.foo"
            // and then as "foo".
            String alias = ProviderConfig.keyOf(oper);
            if (alias != null) oper = alias;
            oper = oper.toLowerCase();
            oper_class = reader.find("rssbus." + oper);

            if (oper_class == null)
            {
                oper_class = reader.find(oper);
            }
        }

        if (oper_class == null)
        {
            // The catch takes every Throwable, including the two ServiceExceptions thrown inside
            // the try. A missing script and a script without info therefore both surface as the
            // same "not found or does not define Info" message.
            try
            {
                String data = ScriptCatalog.getDefault().getScript(orig_oper);

                if (data == null)
                    throw new ServiceException("rsbGetInfo", "File not found: " + orig_oper);

                OperationInfo info = new OperationInfo(orig_oper);

                // loadXml reports through its return value whether info was loaded.
                if (!info.loadXml(data))
                {
                    throw new ServiceException("rsb:getinfo", "Operation " + oper +
                            " which is an RSBScript operation does not define info.");
                }

                info.setType(type);
                info.setMask(_ctx.getInput("mask"));
                info.writeTo(context);
            }
            catch (Throwable err)
            {
                throw new ServiceException("rsb:getinfo", "Operation " + oper + " was not found or it does not define Info.");
            }
        }
        else
        {
            OperationInfo info = new OperationInfo(orig_oper);
            info.setType(type);
            info.setMask(_ctx.getInput("mask"));

            // The class is instantiated and asked for its own getDescription XML, which then feeds
            // the same OperationInfo path as the other branches.
            String op_info = loadDescription(oper_class);
            info.loadXml(op_info);
            info.writeTo(context);
        }
    }

    private String loadDescription(Class oper_class)
            throws ServiceException
    {
        try
        {
            CommandInterface oper = ConnectorRegistry.instantiate(oper_class);
            String out = oper.getDescription();
            // getBytes() encodes with the platform default charset, and the bytes are then decoded
            // as UTF-8.
            return new String(out.getBytes(), "UTF-8");
        }
        catch (Throwable err)
        {
            // Any failure, whether in instantiation or in getDescription, is reported with only
            // the class name.
            throw new ServiceException("rsb:getinfo", "Could not load operation " + oper_class.getName());
        }
    }
}
