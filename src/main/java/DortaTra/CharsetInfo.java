/*
 * Keeps a fixed table of character set entries and looks entries up by id, name or collation. Each
 * entry pairs a numeric id and a database charset name with a collation, flags and a Java encoding
 * name. Lookups scan all in order and return the first match or null. decode and encode convert
 * between bytes and strings through an entry's Java encoding, and fall back to UTF-8 when an id
 * has no encoding.
 */
package DortaTra;

class CharsetInfo
{
    public static final int UTF8_ID = 33;
    public static final int LATIN1_ID = 8;
    public static final int BINARY_ID = 63;

    
	/**
	 * The binary entry has no Java encoding, so decode and encode treat its id like an unknown one
	 * and use UTF-8.
	 */
	static public CharsetInfo all[] = {
        /* charsetId, mysqlName, collation, isDefault, isBinary, bytesPerChar, javaName, javaEncoding, sampleSize, description, printPriority*/
		new CharsetInfo(UTF8_ID, "utf8", "utf8_general_ci", true, true, 1, "utf-8", "utf-8", 1,
				"UTF-8 Unicode", 3),
        
		new CharsetInfo(LATIN1_ID, "latin1", "latin1_swedish_ci", true, true, 1, "latin1", "latin1", 1,
				"cp1252 West European", 1),
        
		new CharsetInfo(24, "gb2312", "gb2312_chinese_ci", true, true, 1, "gb2312", "gb2312", 1,
				"GB2312 Simplified Chinese", 2),
        
        new CharsetInfo(BINARY_ID, "binary", "binary", true, true, 1, null, null,
				1, "Binary", 1), 
        
    };

    private int charsetId;

    private String mysqlName;

    private String collation;

    private boolean isDefault;

    private boolean isBinary;

    private int bytesPerChar;

    private String javaName;

    private String javaEncoding;

    private String description;

    private int priority;



    
	/**
	 * Zero-filled array of sampleSize bytes allocated by the full constructor; getSample returns
	 * this array itself, not a copy.
	 */
	private byte[] sample;

    /**
     * Sets only the names and priority; the id stays 0, the flags stay false, and sample and
     * collation stay null.
     */
    public CharsetInfo(String name, String aJavaName, String aJavaEncoding, int printPriority)
    {
    	mysqlName = name;
    	javaName = aJavaName;
    	javaEncoding = aJavaEncoding;
        priority = printPriority;
   }

    private CharsetInfo(int charsetId, String mysqlName, String collation, boolean isDefault,
    					boolean isBinary, int bytesPerChar, String javaName, String javaEncoding,
    					int sampleSize, String description, int printPriority) {
        this.charsetId = charsetId;
        this.mysqlName = mysqlName;
        this.collation = collation;
        this.isDefault = isDefault;
        this.isBinary = isBinary;
        this.bytesPerChar = bytesPerChar;
        this.javaName = javaName;
        this.javaEncoding = javaEncoding;
        sample = new byte[sampleSize];
        this.description = description;
        priority = printPriority;
    }


    public int id() {
        return charsetId;
    }

    public String getMysqlName() {
        return mysqlName;
    }

    public String getJavaEncoding() {
        return javaEncoding;
    }

    public String getCollation() {
        return collation;
    }

    public boolean isDefaultCharset() {
        return isDefault;
    }

    public boolean isBinaryCharset() {
        return isBinary;
    }

    public int getBytesPerChar() {
        return bytesPerChar;
    }

    public String getDescription() {
        return description;
    }

    public int getPriority() {
        return priority;
    }

	/**
	 * An id not in the table yields a fresh one-byte zero array instead of null.
	 */
	public static byte[] getSample(int charsetId) {
        CharsetInfo selected = findById(charsetId);
        if (selected != null) {
            return selected.sample;
        } else {
        	return new byte[1];
        }
    }

    public static String getJavaEncodingById(int charsetId) {
        CharsetInfo selected = findById(charsetId);
        if (selected != null) {
            return selected.getJavaEncoding();
        } else {
        	return null;
        }
    }

    /**
     * Matching ignores case, so "UTF8" finds the utf8 entry; a null target throws
     * NullPointerException.
     */
    public static CharsetInfo findByMysqlName(String target)
    {
        for (int i = 0; i < all.length; i++) {
            CharsetInfo tmp = all[i];
            if (target.equalsIgnoreCase(tmp.getMysqlName())) {
                return (tmp);
            }
        }
        return (null);
    }

    /**
     * Uses the same case-insensitive, first-match scan as findByMysqlName, over collation names
     * such as latin1_swedish_ci.
     */
    public static CharsetInfo findByCollation(String target)
    {
        for (int i = 0; i < all.length; i++) {
            CharsetInfo tmp = all[i];
            if (target.equalsIgnoreCase(tmp.getCollation())) {
                return (tmp);
            }
        }
        return (null);
    }

    /**
     * Matches on the numeric id only; ids 33, 8, 24 and 63 are in the table, and any other id
     * returns null.
     */
    public static CharsetInfo findById(int charsetId) {
        for (int i = 0; i < all.length; i++) {
            CharsetInfo tmp = all[i];
            if (charsetId == tmp.charsetId) {
            	return (tmp);
            }
        }
        return (null);
    }

    /**
     * Null input gives an empty string, while an encoding failure gives null, so callers must
     * handle both.
     */
    public static String decode(byte[] value, int charsetId) {
        if (null == value) return "";
        String encoding = getJavaEncodingById(charsetId);
        if (null == encoding) encoding = "utf8"; // unknown ids fall back to UTF-8
        String result;
        try {
            result = new String(value, encoding);
        } catch (Exception ex) {
            return null;
        }
        return result;
    }

    /**
     * Unlike decode, every failure path returns an empty array, so an empty result can mean null
     * input or an encoding error.
     */
    public static byte[] encode(String value, int charsetId) {
        if (null == value) return new byte[0];
        String encoding = getJavaEncodingById(charsetId);
        if (null == encoding) encoding = "utf8"; // unknown ids fall back to UTF-8
        byte[] result;
        try {
        	 result = value.getBytes(encoding);
        } catch (Exception ex) {
        	 result = new byte[0];
        }
        return result;
    }
}
