/*
 * Builds DSA key values from the spec's byte arrays, setting each only when present and non-empty,
 * then calls init with the password.
 */
package DortaTra;

import java.math.BigInteger;

class PrivateKeyParams
	extends DsaKey
	{
		
		public PrivateKeyParams(DsaKeyParams spec, String password)
			{
				try
					{
						if (spec.p != null && spec.p.length > 0)
							p = new BigInteger(1, spec.p);
						if (spec.q != null && spec.q.length > 0)
							q = new BigInteger(1, spec.q);
						if (spec.g != null && spec.g.length > 0)
							g = new BigInteger(1, spec.g);
						if (spec.y != null && spec.y.length > 0)
							y = new BigInteger(1, spec.y);
						if (spec.x != null && spec.x.length > 0)
							x = new BigInteger(1, spec.x);
					}
				catch (Exception e)
					{
						// Any decoding failure becomes error 280.
						throw new ProcessException(280,
							"Error decoding key: password was incorrect.");
					}
				init(password);
			}
	}
