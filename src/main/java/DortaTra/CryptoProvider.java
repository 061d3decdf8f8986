package DortaTra;

import java.util.List;

/**
 * Base of the crypto providers: the algorithms a provider lists and the instances it hands out by name.
 */
abstract class CryptoProvider {

    /** Creates an instance of a provider class through its constructor without arguments. */
    protected Object instantiate(Class type) throws Exception {
        return type.getDeclaredConstructor().newInstance();
    }

    public abstract String getName();

    public abstract List getAsymmetricAlgorithms() throws CryptoException;

    public abstract List getHashAlgorithms() throws CryptoException;

    public abstract List getKeyedHashAlgorithms() throws CryptoException;

    public abstract List getRandomNumberGenerators() throws CryptoException;

    public abstract List getSymmetricAlgorithms() throws CryptoException;

    public abstract AsymmetricAlgorithm getAsymmetricAlgorithm(String name) throws CryptoException;

    public abstract HashAlgorithm getHashAlgorithm(String name) throws CryptoException;

    public abstract KeyedHashAlgorithm getKeyedHashAlgorithm(String name) throws CryptoException;

    public abstract RandomNumberGenerator getRandomNumberGenerator(String name) throws CryptoException;

    public abstract BlockCipherSpec getSymmetricAlgorithm(String name) throws CryptoException;
}
