/*
 * SHA-224 engine built on the shared SHA-2 core. digestBits is set to 224, and reset then loads
 * this variant's own eight starting state words.
 */
package DortaTra;

public class Sha224Engine
  extends Sha2Engine
{
  public Sha224Engine()
  {
    digestBits = 224;
    try
    {
      // Any exception from the initial reset is ignored.
      reset();
    }
    catch (Exception ex) {}
  }
  
  public Object clone()
    throws CloneNotSupportedException
  {
    Sha224Engine clone = new Sha224Engine();
    // A fresh engine is built and the state is copied into it, instead of calling super.clone.
    copyState(clone);
    return clone;
  }
  
  public void reset()
    throws CryptoException
  {
    super.reset();
    

    state[0] = -1056596264;
    state[1] = 914150663;
    state[2] = 812702999;
    state[3] = -150054599;
    state[4] = -4191439;
    state[5] = 1750603025;
    state[6] = 1694076839;
    state[7] = -1090891868;
  }
}
