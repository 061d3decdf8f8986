/*
 * Runs a list-item update command. It reads inputs from an ActionContext, fills a
 * ProviderConfigClient with one or more items and their field names and values, commits them with
 * updateItems, logs the SOAP traffic and writes outputs. The request is kept in a field so
 * verifyCertificate can check server certificates against it. The warning, message, progress and
 * record callbacks ignore their events. getDescription returns the schema of the inputs and
 * outputs.
 */
package DortaTra;

public class UpdateListItem implements CommandInterface, ListQueryListener
{
	/**
	 * Set at the start of execute and read by verifyCertificate; it is null until execute runs.
	 */
	private ActionContext request;

	public void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept )
	{
		try
		{
			// The current accept value is passed in and replaced by the check's result. If the
			// check throws, accept[0] keeps its earlier value.
			accept[0] = BooleanSupport.checkCertificate( request, certificate, accept[0] );
		}
		catch ( Throwable e )
		{
			// Failures while handling binary data are ignored.
		}
	}
	
	public void onWarning(String messageId )
	{
	}

	public void onMessage(String messageId )
	{
	}
	
	public void onProgress(int currentCount, String msg )
	{
	}

	public void setRecord(int index, String uniqueId, String linkFilename, String title )
	{
	}

	/**
	 * Has two modes. With an itemcount input, that many new items are filled from the fieldname
	 * inputs. Without it, one item, identified by itemid, is updated from name/value pairs.
	 */
	public void execute( ActionContext request ) throws ServiceException
	{
		this.request = request;
		String value = "";
		String text = "";
		// Create the list object.
		ProviderConfigClient list = new ProviderConfigClient(this);

		// Apply Standard Inputs
		SharePointProps.applyConnectionSettings(request, list);

		// Use the platform HTTP client when it is enabled.
		if ( PlatformSupport.usePlatformHttpClient() )
		{
			// The request configuration is applied before the client is switched to the platform
			// client through its config string.
			PlatformSupport.configure(request, null);
			list.config("UsePlatformHTTPClient=true");
		}

		// Select the list.
		try
		{
			// Both the list selection and the ContinueOnError config can fail. Failures are logged
			// with the SOAP traffic and rethrown as ActionException.
			list.setList(request.getInput("list"));

			// Pass on the continueonerror setting when it is given.

			if (!PlatformSupport.isNullOrEmpty(request.getInput("continueonerror")))
				list.config("ContinueOnError=" + request.getInput("continueonerror"));
		}
		catch ( ClientException e )
		{
			SharePointProps.logSoapTrafficAndError(request, list, e );
			throw new ActionException( e );
		}

		// Make sure the data is coming in OK.
		int nameCount = request.getInputCount("name");
		int valueCount = request.getInputCount("value");

		// name and value are paired by position, so their counts must match. The check runs before
		// either mode is chosen.
		if ( nameCount != valueCount )
			throw ExceptionFactory.create("SharePoint Exception", "Your parameter names and values must contain the same number of entries.", new Object[0]);

		// Do the actual update of this one item (or several items)
		try
		{
			// check to see if the user specified an item count
			if (!(PlatformSupport.isNullOrEmpty(request.getInput("itemcount"))))
			{
				// The parsed count bounds the loop, so zero or a negative count adds no items.
				int count = TypeUtils.parseInt(request.getInput("itemcount"));
				for(int i = 0; i < count; i++)
				{
					// create a new element in the array
					list.addItem();
					// add the field name
					list.setFieldCount(i, request.getInputCount("fieldname"));
					// Every item gets the same fields, one per fieldname input. For example,
					// fieldnames Title and Status with itemcount 2 give two items of two fields
					// each.
					for(int x = 0; x < list.getFieldCount(i); x++)
					{
						list.selectField(i, x);
						list.setFieldName(i, request.getInputAt("fieldname", x));
						// Field x of item i reads the i-th value of the input named after that
						// field, so Title for the second item is read at index 1.
						value = request.getInputAt(list.getFieldName(i), i);
						if (!PlatformSupport.isNullOrEmpty(value)) 
						{
							// Only non-empty values are escaped; empty or missing values become an
							// empty string.
							text = XmlUtil.escapeXml(value);
						}
						else
						{
							text = "";
						}
						// Format is taken by field position x, so format inputs line up with
						// fieldname inputs, not with items.
						String format = request.getInputAt("format", x);
						if (!PlatformSupport.isNullOrEmpty(format))
						{
							String inputtype = format.toLowerCase();
							// datetime values are rewritten as yyyy-MM-dd HH:mm:ss. boolean values
							// become 1 or 0, with false as the default given to toBoolean.
							if (inputtype.equals("datetime"))
								text = DateFormatter.parse(text).format("yyyy-MM-dd HH:mm:ss");
							else if (inputtype.equals("boolean"))
								text = (PlatformSupport.toBoolean(text, false) ? "1" : "0");
						}
						list.setFieldValue(i, text);
					}
				}
			}
			else
			{
				// create a new element in the array
				list.addItem();
				int index = (list.getItemCount() - 1);
				// One extra field is reserved at position 0 for ID, so field i+1 holds the i-th
				// name/value pair.
				list.setFieldCount(index, valueCount + 1);

				// set the item id
				list.selectField(index, 0);
				list.setFieldName(index, "ID");
				list.setFieldValue(index, request.getInput("itemid"));

				for(int i = 0; i < valueCount; i++)
				{
					// do we need to format the incoming value?
					value = XmlUtil.escapeXml(request.getInputAt("value", i));
					// Values are escaped before formatting, and format i applies to the i-th
					// name/value pair.
					String format = request.getInputAt("format", i);
					if (!PlatformSupport.isNullOrEmpty(format))
					{
						String inputtype = format.toLowerCase();
						if (inputtype.equals("datetime"))
							value = DateFormatter.parse(value).format("yyyy-MM-dd HH:mm:ss");
						else if (inputtype.equals("boolean"))
							value = (PlatformSupport.toBoolean(value, false) ? "1" : "0");
					}
					list.selectField(index, i + 1);
					list.setFieldName(index, request.getInputAt("name", i));
					list.setFieldValue(index, value);
				}
			}

			// Commit the changes to SharePoint
			list.updateItems();
		}
		catch ( ClientException e )
		{
			// With itemcount given, error 909 is logged and swallowed, so traffic logging and
			// outputs still run. Any other error, and 909 without itemcount, is rethrown.
			SharePointProps.logSoapTrafficAndError(request, list, e);

			// When items were given through itemcount, error 909
			// does not stop the operation.

			if (!PlatformSupport.isNullOrEmpty( request.getInput("itemcount") ) && e.getCode() == 909)
				;
			else
				throw new ActionException( e );
		}
		SharePointProps.logSoapTraffic(request, list);

		if (!PlatformSupport.isNullOrEmpty(request.getInput("itemcount")))
		{
			// In itemcount mode the SOAP response read through config is the output, pushed as one
			// record. Otherwise result is set to true and a success line is logged.
			request.setOutput("soapresponse", list.config("SOAPResponse"));
			request.pushOutput();
		}
		else
		{
			request.setOutput("result", "true");
			request.log("Successfully updated items on " + request.getInput("list"), null);
		}
	}

	public String getDescription()
	{
		StringBuilder schema = new StringBuilder();

		// Shared connection inputs and the list input come from SharePointProps, followed by the
		// command's own inputs and its result output.
		schema.append( "<rsb:info desc='Updates an item in a list on a SharePoint site.'>" )
		.append( ProviderSchema.opsNamespace( SharePointProps.sharePointPrefix ) )
		.append(SharePointProps.allInputs)
		.append(SharePointProps.listInput)
		.append( "<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" )
		.append( "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" )
		.append( "<input name=itemid            desc='The ID of the item to update. This can be obtained by a previous call to the &apos;ListItems&apos; operation.' required=true />")
		.append( "<input name=name#             desc='The name of the field to update.' />")
		.append( "<input name=value#            desc='The new value of the field.' />")
		.append( "<input name=format#           desc='The format of the field.' def='String'/>")
		.append( "<output name=result           desc='Boolean value indicating whether the operation was successful.' />")
		.append( "</rsb:info>" );

		return schema.toString();
	}
}
