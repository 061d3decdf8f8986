/*
 * Forwards every lookup of hash, keyed hash, random number generator and symmetric algorithm to a
 * provider object created by reflection from a class name, by calling the method of the same name
 * on that object and casting its result. The constructor must succeed before any getter is used,
 * since each getter reflects on the stored instance.
 */
package DortaTra;

import java.lang.reflect.Method;

/**
 * This is a small CSP provider wrapper that doesn't actually implement any CSP
 * algorithms but passes all CSP algorithms requests to real provider.
 */
abstract class CryptoProviderLoader extends CryptoProvider
{
	private String className = "";
	private Object instance = null;

	/**
	 * Finds the public method whose parameter types equal the runtime classes of the arguments, so
	 * a declared parameter of a supertype of an argument's class is not matched. A null params
	 * array looks up a method with no parameters; any failure is rethrown as CryptoException.
	 */
	private static Object invokeMethod(Object methodContainer, String methodName, Object[] params) throws CryptoException
	{
		try
		{
			Class[] paramClasses = new Class[0];
			if (params != null)
			{
				paramClasses = new Class[params.length];
				for (int i = 0; i < params.length; i++)
					paramClasses[i] = params[i].getClass();
			}
			Method method = methodContainer.getClass().getMethod(methodName, paramClasses);
			return method.invoke(methodContainer, params);
		}
		catch (Exception e)
		{
			throw new CryptoException("Could not call method \"" + methodName + "\": method does not exist.");
		}
	}

	private static Object createInstance(Object instanceHost, String methodName, String name, String algorithmType) throws CryptoException
	{
		try
		{
			// The name is passed as the single argument, so the target must expose a public method
			// taking one String.
			return invokeMethod(instanceHost, methodName, new Object[] { name });
		}
		catch (Exception e)
		{
			// Wraps the failure again so the message names the kind of algorithm and the requested
			// name as well as the cause.
			throw new CryptoException("Could not create instance of " + algorithmType + " \"" + name + "\": " + ProcessException.messageOf(e));
		}
	}

	public CryptoProviderLoader(String providerClassName) throws Exception
	{
		Class providerClass = Class.forName(providerClassName);
		// The stored name is assigned only after loading and instantiation succeed.
		instance = instantiate(providerClass);
		className = providerClassName;
	}

	@Override
	public String getName()
	{
		return className;
	}

	@Override
	public HashAlgorithm getHashAlgorithm(String name) throws CryptoException
	{
		// The cast happens outside the try blocks, so a result of another type raises
		// ClassCastException rather than CryptoException.
		return (HashAlgorithm) createInstance(instance, "getHashAlgorithm", name, "hash algorithm");
	}

	@Override
	public KeyedHashAlgorithm getKeyedHashAlgorithm(String name) throws CryptoException
	{
		return (KeyedHashAlgorithm) createInstance(instance, "getKeyedHashAlgorithm", name, "keyed hash algorithm");
	}

	@Override
	public RandomNumberGenerator getRandomNumberGenerator(String name) throws CryptoException
	{
		return (RandomNumberGenerator) createInstance(instance, "getRandomNumberGenerator", name, "random number generator");
	}

	@Override
	public BlockCipherSpec getSymmetricAlgorithm(String name) throws CryptoException
	{
		return (BlockCipherSpec) createInstance(instance, "getSymmetricAlgorithm", name, "symmetric algorithm");
	}
}
