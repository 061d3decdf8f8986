/*
 * Provides shared plumbing for protocol components: charset settings, a first-error slot guarded
 * by a caller-supplied lock, parsing of name=value configuration properties, and string helpers.
 * The static initializer sets, once, the byte arrays for CR, LF and their pairs. It also sets the
 * platform line and file separators and the two global security flags. Errors recorded with
 * setError are later rethrown and cleared by throwPendingErrors.
 */
package DortaTra;

import java.io.File;
import java.util.Locale;

public class ProtocolBase
{
	public static final byte[] EMPTY_BYTES = new byte[0];

	public static final char[] EMPTY_CHARS = new char[0];

	public static final byte[] CR_BYTE = new byte[1];

	public static final byte[] LF_BYTE = new byte[1];

	public static final byte[] CRLF_BYTES = new byte[2];

	public static final byte[] CRLF_CRLF_BYTES = new byte[4];

	public static final String LINE_SEPARATOR;

	public static final byte[] LINE_SEPARATOR_BYTES;

	public static final String FILE_SEPARATOR;

	/**
	 * Static, so a change made through processProperty affects every instance; it starts false on
	 * a Dalvik VM.
	 */
	public static boolean usePlatformSecurity = true;

	public static boolean useFipsCompliant = false;

	protected CharsetSettings properties = new CharsetSettings(false);

	protected ProcessException error = null;

	protected ProcessException pendingError = null;

	protected boolean initialized = false;

	protected Object lock = null;

	public boolean strictMode = false;

	protected ProtocolBase(Object lck)
	{
		setLock(lck);

		// The lock must be set first because setError and throwPendingErrors synchronize on it.
		// The charset mode is 1 for a Japan or Japanese default locale, otherwise 0.
		setCharsetMode(detectJapaneseLocale());
	}

	/**
	 * The first call passes true to setActive and later calls pass false; initialized becomes true
	 * even if setActive throws.
	 */
	public void toggleInitialized()
	{
		try
		{
			setActive(!initialized);
		}
		finally
		{
			initialized = true;
		}
	}

	public void setActive(boolean v)
	{
	}

	public void setLock(Object lck)
	{
		if (lck == null)
		{
			throw new ProcessException(202, "Synchronization object cannot be null.");
		}
		lock = lck;
	}

	protected int detectJapaneseLocale()
	{
		Locale loc = Locale.getDefault();
		return (loc.equals(Locale.JAPAN) || loc.equals(Locale.JAPANESE)) ? 1 : 0;
	}

	public void setStrict(boolean v) throws ProcessException
	{
	}

	public boolean isSupported()
	{
		return false;
	}

	public void setCharsetMode(int mode)
	{
		properties.setMode(mode);
	}

	public int getCharsetMode()
	{
		return properties.getMode();
	}

	public void setCharset(String cs)
	{
		properties.setCharset(cs);
	}

	public String getCharset()
	{
		return properties.getCharset();
	}

	/**
	 * Only the first error is kept until a null argument clears it; other exception types are
	 * wrapped in ProcessException.
	 */
	public void setError(Exception e)
	{
		synchronized (lock)
		{
			if (e == null)
			{
				error = null;
			}
			else if (error == null)
			{
				error = (e instanceof ProcessException) ? (ProcessException) e : new ProcessException(e);
			}
		}
	}

	protected ProcessException getError()
	{
		return error;
	}

	/**
	 * Throws at most one error per call, the main error before the pending one, and clears the
	 * slot it throws from.
	 */
	protected void throwPendingErrors() throws ProcessException
	{
		synchronized (lock)
		{
			if (error != null)
			{
				try
				{
					throw error;
				}
				finally
				{
					error = null;
				}
			}
			else if (pendingError != null)
			{
				try
				{
					throw pendingError;
				}
				finally
				{
					pendingError = null;
				}
			}
		}
	}

	/**
	 * Queries or sets a property on this object.
	 * 
	 * @param nv
	 *        The property to be processed
	 * @return The value of the property if it is being queried.
	 * @exception ProcessException
	 *            The property was not recognized by this object.
	 */
	protected String processProperty(NameValuePair2 nv) throws ProcessException
	{
		if (nv.matchesName("UsePlatformSecurityAPI"))
		{
			// A bare name queries the current value as text; any assignment returns an empty
			// string.
			if (nv.isBare())
			{
				return "" + usePlatformSecurity;
			}
			usePlatformSecurity = nv.getBooleanValue();
		}
		else if (nv.matchesName("UseManagedSecurityAPI"))
		{
			if (nv.isBare())
			{
				// This name is the inverse view of the same flag, so setting it true turns
				// usePlatformSecurity off.
				return "" + !usePlatformSecurity;
			}
			usePlatformSecurity = !nv.getBooleanValue();
		}
		else if (nv.matchesName("UseFIPSCompliantAPI"))
		{
			if (nv.isBare())
			{
				return "" + useFipsCompliant;
			}
			useFipsCompliant = nv.getBooleanValue();
			// The FIPS setting is pushed to CryptoProviders as well as stored.
			CryptoProviders.setFipsMode(useFipsCompliant);
		}
		else if (nv.matchesName("CryptoProvider"))
		{
			if (nv.isBare())
			{
				return CryptoProviders.getProvider().getName();
			}
			CryptoProviders.setProvider(nv.getValue());
		}
		else if (nv.matchesName("charset") || nv.matchesName("encoding"))
		{
			if (nv.isBare())
			{
				return getCharset();
			}
			setCharset(nv.getRawValue());
		}
		else if (nv.matchesName("charsetmode"))
		{
			if (nv.isBare())
			{
				return "" + getCharsetMode();
			}
			setCharsetMode(nv.getIntValue());
		}
		else
		{
			// Unknown names throw error 202 rather than being ignored.
			throw new ProcessException(202, "Unknown config property name \"" + nv.getName() + "\".");
		}
		return "";
	}

	public String setProperty(String property) throws ProcessException
	{
		return processProperty(new NameValuePair2(property));
	}

	public void reportError(ProcessException error)
	{
		if (error != null)
		{
			reportStatus(error.getErrorCode(), error.getMessage());
		}
		else
		{
			reportStatus(0, "OK");
		}
	}

	public void reportStatus(int code, String message)
	{
	}

	public int getLength(String s)
	{
		return s.length();
	}

	public int compare(String a, String b)
	{
		return a.compareTo(b);
	}

	public int compareIgnoreCase(String a, String b)
	{
		// Both strings are lowercased with the default locale before comparing.
		return a.toLowerCase().compareTo(b.toLowerCase());
	}

	/**
	 * Parses an optional sign and the digits after it and ignores the rest, so "-42abc" gives -42
	 * and "+7x" gives 7.
	 */
	public int parseLeadingInt(String s)
	{
		if ((s == null) || (s.length() == 0))
		{
			return 0;
		}
		int result = 0;
		int start = 0;
		// Check for the sign...
		if ('-' == s.charAt(0))
		{
			start++;
		}
		else if ('+' == s.charAt(0))
		{
			start++;
		}
		int index;
		for (index = start; (index < s.length()); index++)
		{
			if (s.charAt(index) < '0')
			{
				break;
			}
			if (s.charAt(index) > '9')
			{
				break;
			}
		}
		try
		{
			// a minus sign is kept in the parsed text, a plus sign is not
			if ('-' == s.charAt(0)) start--;
			result = Integer.parseInt(s.substring(start, index));
		}
		catch (Exception ex)
		{
			// An empty digit run such as "-" or "abc", or a value beyond int range, makes parseInt
			// throw, giving 0.
			return 0;
		}
		return result;
	}

	static
	{
		CR_BYTE[0] = '\r';
		LF_BYTE[0] = '\n';
		CRLF_BYTES[0] = '\r';
		CRLF_BYTES[1] = '\n';
		CRLF_CRLF_BYTES[0] = '\r';
		CRLF_CRLF_BYTES[1] = '\n';
		CRLF_CRLF_BYTES[2] = '\r';
		CRLF_CRLF_BYTES[3] = '\n';

		// Falls back to CRLF when the system property is missing.
		LINE_SEPARATOR = System.getProperty("line.separator", "\r\n");
		LINE_SEPARATOR_BYTES = UrlUtil.toBytes(LINE_SEPARATOR);

		FILE_SEPARATOR = File.separator;

		String vmname = System.getProperty("java.vm.name");
		if ((vmname != null) && vmname.equalsIgnoreCase("Dalvik"))
		{
			usePlatformSecurity = false;
		}
	}
}
