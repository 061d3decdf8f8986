package DortaTra;

/**
 * HMAC implementation.
 *
 */
abstract class Hmac extends KeyedHashAlgorithm
{   
    private String    algo;
    private boolean   started = false;
    private HashAlgorithm inner = null;
    private HashAlgorithm outer = null;
    private byte[]        inputPad;
    private byte[]        outputPad;
    private byte[]        xBuf = null;
    private int           xBufOff = 0;
    private int           blockLength = 64;
    
    /**
      standard constructor.
     */
    protected Hmac(String algo, byte[] key) throws CryptoException
    {
        // Order matters. setAlgorithm sizes the pads, initDigests creates inner, and setKey needs
        // inner to hash an over-long key.
        setAlgorithm(algo);
        initDigests(algo);
        setKey(key);
    }
    
  /**
     sets the underlying algorithm to use.
     */
    public void setAlgorithm(String algo) throws CryptoException
    {
        // SHA384 and SHA512 use 128-byte blocks and the rest use 64; any other name throws. The
        // pads are reallocated here, so setKey must run afterwards.
        if ( algo.equalsIgnoreCase("SHA1") )
            blockLength = 64;
        else if ( algo.equalsIgnoreCase("SHA224") )
            blockLength = 64;
        else if ( algo.equalsIgnoreCase("SHA256") )
            blockLength = 64;
        else if ( algo.equalsIgnoreCase("SHA384") )
            blockLength = 128;            
        else if ( algo.equalsIgnoreCase("SHA512") )
            blockLength = 128;            
        else if ( algo.equalsIgnoreCase("MD5") )
            blockLength = 64;
        else if ( algo.equalsIgnoreCase("RIPEMD160") )
            blockLength = 64;
        else
        	throw new CryptoException("Keyed hash algorithm " + algo + " is not supported.");
        
		this.inputPad = new byte[blockLength];
		this.outputPad = new byte[blockLength];
    }

    public void initDigests(String algo) throws CryptoException
    {
		this.algo = algo;
       
    	// create the digests
        inner = createDigest(this.algo);
        outer = createDigest(this.algo);
    
        started = false;
        
        // The output size comes from the digest: for SHA256 that is 256 bits and a 32-byte buffer.
        this.digestBits = DigestUtil.getHashSize(outer);
        super.digestBuffer = new byte[digestBits/8];        
    }
    
    protected HashAlgorithm createDigest(String algo) throws CryptoException{
    	return DigestUtil.create(algo);
    }
   
  /**
    set the HMAC key.
     */
    @Override
    public void setKey(byte[] key)
        throws CryptoException
    {
        // The key is fixed once update has primed the inner digest; reset clears that flag.
        if (started)
        	throw new CryptoException("Cannot set key once hashing has begun.");
        
        // pre-process the key if necessary
        if (key == null)
           this.key = new byte[0];
        else
           if (key.length > blockLength)
              this.key = inner.computeHash(key);
           else
              this.key = key.clone();
           
        // pad the key and xor with pad values        
        for (int i=0; i<blockLength; i++)
           this.inputPad[i] = this.outputPad[i] = 0;
        // A key longer than a block was hashed down, so the copy always fits. A null key leaves
        // both pads as the bare 0x36 and 0x5c constants.
        System.arraycopy(this.key, 0, inputPad, 0, this.key.length);
        System.arraycopy(this.key, 0, outputPad, 0, this.key.length);
        for (int i=0; i<blockLength; i++)
           {
           this.inputPad[i] ^= 0x36;
           this.outputPad[i] ^= 0x5c;
           }
    }
    
  /**
    reset the underlying digests.
     */
    @Override
    public void reset()
        throws CryptoException
    {
        started = false;
        
        xBufOff = 0;
        inner.reset();
        outer.reset();
    }
    
  /**
     write a block of bytes to the digest.
     */
    @Override
    protected void update(byte[] input, int ofs, int len)
        throws CryptoException
    {
        // The first update after construction or reset feeds the input pad as one full block and
        // allocates the one-block buffer.
        if (! started )
        {
			inner.reset();

			// initialize inner digest with input pad
			inner.transformBlock(inputPad, 0, blockLength, inputPad, 0);
			
			// buffer of one block for the input
			xBuf = new byte[blockLength];
			started = true;
		}
        
        // Only full blocks reach the inner digest; a partial tail waits in xBuf until doFinal.
        int remaining = len;
        while (remaining > 0)
        {
            int spaceLeft = xBuf.length - xBufOff;
            int amountToCopy = Math.min(spaceLeft, remaining);
            System.arraycopy(input, ofs+(len-remaining), xBuf, xBufOff, amountToCopy);
            xBufOff += amountToCopy;
            remaining -= amountToCopy;
            if (xBufOff == xBuf.length)
            {
                // feed the full buffer to the inner digest
               inner.transformBlock(xBuf, 0, xBuf.length, xBuf, 0);
               xBufOff = 0;
            }
        }
    }
    
  /**
     finish the HMAC operation.
     */
    @Override
    protected byte[] doFinal()
        throws CryptoException
    {
		// finish inner with the residue
		inner.transformFinalBlock(xBuf, 0, xBufOff);
		// we're done with xBuf now
		xBufOff = 0;

		// get inner digest
        byte[] digestBuf = DigestUtil.getHash(inner);
        
		// The outer digest takes outputPad and then the inner hash: H(outer pad || H(inner pad ||
		// message)).
		outer.reset();
		// pad outer for outer result
		outer.transformBlock(outputPad, 0, blockLength, outputPad, 0);
		// feed the inner digest result
		outer.transformFinalBlock(digestBuf, 0, digestBuf.length);

		System.arraycopy(DigestUtil.getHash(outer), 0, super.digestBuffer, 0, digestBits/8);
        
        // The same buffer is returned on every call, so a later doFinal overwrites bytes a caller
        // may still hold.
        return super.digestBuffer;
    }
}
