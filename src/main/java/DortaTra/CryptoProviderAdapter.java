/*
 * Loads a provider class by name, keeps one instance of it, and answers each query overridden here
 * by calling the public method of the same name on that instance through reflection. The five list
 * getters call no-argument methods and cast the result to List. The five factory getters pass the
 * algorithm key as the only argument through createInstance, which adds the kind of object and the
 * key to any error message. getName reports the class name given to the constructor rather than
 * anything read from the instance.
 */
package DortaTra;

import java.lang.reflect.Method;
import java.util.List;

/** Adapts a provider object whose <tt>getXxx</tt> methods are called by name through reflection.
 * 
 * @see CryptoProvider */
@SuppressWarnings("boxing")
class CryptoProviderAdapter extends CryptoProvider {
	/**
	 * Set only after the class has loaded and been instantiated, so getName never sees a name
	 * whose instance failed to build.
	 */
	private String className = "";
	/**
	 * Set once by the constructor and used as the target of every reflective call below.
	 */
	private Object providerInstance = null; // use reflection with this

	private static String capitalize(String s) {
		char ch = s.charAt(0);
		if (!Character.isUpperCase(ch)) {
			s = Character.toUpperCase(ch) + s.substring(1);
		}
		return s;
	}

	private static Object invokeMethod(Object instance, String name, Object[] params) throws CryptoException {
		try {
			// No arguments means an empty type list, so getMethod looks for a no-argument method.
			Class[] types = new Class[] {};
			if (params != null) {
				types = new Class[params.length];
				for (int i = 0; i < params.length; ++i) {
					// Lookup uses each argument's runtime class, so the target must declare
					// exactly that parameter type. A String key matches a method taking String but
					// not one taking Object.
					types[i] = params[i].getClass();
				}
			}
			Method m = instance.getClass().getMethod(name, types);
			// A null params array is accepted by Method.invoke for a method with no parameters.
			return m.invoke(instance, params);
		} catch (Exception e) {
			// Every exception ends here, whether from the lookup or thrown inside the invoked
			// method, and becomes a CryptoException.
			throw new CryptoException("Could not call method \"" + name + "\": method does not exist.");
		}
	}

	private static Object createInstance(Object instance, String methodName, String key, String name) throws CryptoException {
		try {
			// Wrapping the key as a one-element array makes the lookup resolve to a method that
			// takes a single String.
			return invokeMethod(instance, methodName, new Object[] { key });
		} catch (Exception e) {
			// For example, hash algorithm key "SHA1" gives a message starting: Could not create
			// instance of hash algorithm "SHA1", followed by the inner message.
			throw new CryptoException("Could not create instance of " + name + " \"" + key + "\": " + ProcessException.messageOf(e));
		}
	}

	/** @param className name of the provider class to instantiate.
	 * @throws Exception if the class could not be loaded or instantiated */
	public CryptoProviderAdapter(String className) throws Exception {
		Class adapted = Class.forName(className);
		providerInstance = instantiate(adapted);
		this.className = className;
	}

	@Override
	public String getName() {
		return className;
	}

	@Override
	public List getAsymmetricAlgorithms() throws CryptoException {
		// A provider method that returns something other than a List makes this cast throw
		// ClassCastException, which is not converted to CryptoException.
		return (List) invokeMethod(providerInstance, "getAsymmetricAlgorithms", null);
	}

	@Override
	public List getHashAlgorithms() throws CryptoException {
		return (List) invokeMethod(providerInstance, "getHashAlgorithms", null);
	}

	@Override
	public List getKeyedHashAlgorithms() throws CryptoException {
		return (List) invokeMethod(providerInstance, "getKeyedHashAlgorithms", null);
	}

	@Override
	public List getRandomNumberGenerators() throws CryptoException {
		return (List) invokeMethod(providerInstance, "getRandomNumberGenerators", null);
	}

	@Override
	public List getSymmetricAlgorithms() throws CryptoException {
		return (List) invokeMethod(providerInstance, "getSymmetricAlgorithms", null);
	}

	@Override
	public AsymmetricAlgorithm getAsymmetricAlgorithm(String algorithmKey) throws CryptoException {
		return (AsymmetricAlgorithm) createInstance(providerInstance, "getAsymmetricAlgorithm", algorithmKey, "asymmetric algorithm");
	}

	@Override
	public HashAlgorithm getHashAlgorithm(String algorithmKey) throws CryptoException {
		return (HashAlgorithm) createInstance(providerInstance, "getHashAlgorithm", algorithmKey, "hash algorithm");
	}

	@Override
	public KeyedHashAlgorithm getKeyedHashAlgorithm(String algorithmKey) throws CryptoException {
		return (KeyedHashAlgorithm) createInstance(providerInstance, "getKeyedHashAlgorithm", algorithmKey, "keyed hash algorithm");
	}

	@Override
	public RandomNumberGenerator getRandomNumberGenerator(String algorithmKey) throws CryptoException {
		return (RandomNumberGenerator) createInstance(providerInstance, "getRandomNumberGenerator", algorithmKey, "random number generator");
	}

	@Override
	public BlockCipherSpec getSymmetricAlgorithm(String algorithmKey) throws CryptoException {
		return (BlockCipherSpec) createInstance(providerInstance, "getSymmetricAlgorithm", algorithmKey, "symmetric algorithm");
	}

}
