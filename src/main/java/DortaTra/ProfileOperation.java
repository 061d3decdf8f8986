package DortaTra;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Serves profile attributes and caches the result per authenticated user. With no user, the result
 * is cached under "_global". The cache is a static table shared by all instances.
 */
public class ProfileOperation implements CommandInterface {
	
	public static final String OPERATION_NAME = "RSBProfileOperation";
	public static final String ADMIN_USERS_NAME = "admin_users";
	
	private String userName = null;
	
	// reading and writing to the static Profiles collection needs to be synchronized
	//  among multiple threads to prevent the use of stale data
	private static Hashtable profilesByUser = new Hashtable();
	private static final ReadWriteLock profileLock = new ReentrantReadWriteLock();
	private static final Lock profileReadLock = profileLock.readLock();
	private static final Lock profileWriteLock = profileLock.writeLock();
	

	/**
	 * Returns a description of the operation
	 */
	public String getDescription() {
		StringBuffer buf = new StringBuffer();
		buf.append("<rsb:info desc='Manages Acme profile settings.'>");
		buf.append("<ns prefix='profile' name='");
		buf.append("http://www.rssbus.com/ns?ProfileOps/v1");
		buf.append("'/>");
		buf.append("<input name=action ");
		buf.append("desc='The action to be performed on the profile.' ");
		buf.append("values='get, update, delete, replace' ");
		buf.append("default='get' req='true'/>");
		
		buf.append("<input name=profile:* ");
		buf.append("desc='The profile attribute to be manipulated.'/>");
		
		buf.append("<output name=profile:* ");
		buf.append("desc='The profile as a result of the action.'/>");
		buf.append("</rsb:info>");
		return buf.toString();
	}


	/**
	 * Executes the operation
	 */
	public void execute(ActionContext ctx) throws ServiceException {
		Hashtable configProfiles = null;
		AppConfig config = ctx.getConfig();
		ProfileAttributeReader reader = new ProfileAttributeReader(config.settings.location);
		// The config is read on every call, including cache hits. These values are added to the
		// output after caching, so they are never stored in the cache.
		configProfiles = reader.read();
		DataItem outputNVPs = ctx.getOutput();
		DataItem profileMetaNVPs = ctx.newItem();
		// Starts as a copy of the output and later collects the "_global" keys that are carried
		// into the cached global profile.
		profileMetaNVPs.copyFrom(outputNVPs);
		
		ProfileManager profileMgr = null;
		DataItem[] profiles = null;
		String profileId = null;
		boolean takeFromCache = false;
		DataItem profileMetaTemp = null;

		// get the username from the connection
		String user = getCurrentUser();
		String action = ctx.getInput("action");

		// for 'get' requests, use a previously cached user or global profile
		profileReadLock.lock();
		try {
			// Only "get" is served from the cache. Any other action always rebuilds the profile
			// under the write lock.
			if (    (user != null) &&
			        (user.length() > 0) &&
					(action.toLowerCase().equals("get")) &&
					(profilesByUser.containsKey(user)))
			{
				// fetch the user specific profile
				DataItem profileTemp = (DataItem)profilesByUser.get(user);
				outputNVPs.copyFrom(profileTemp);
				takeFromCache = true;
			} else if ((action.toLowerCase().equals("get")) &&
					   ((user == null) || (user.length() == 0)) &&
					   (profilesByUser.containsKey("_global")))
			{
				// use one global _global
				DataItem profileTemp = (DataItem)profilesByUser.get("_global");
				outputNVPs.copyFrom(profileTemp);
				takeFromCache = true;
			}
		} finally {
			profileReadLock.unlock();
		}


		// The cache is not checked again after taking the write lock. Two concurrent misses both
		// rebuild, and the later entry replaces the earlier one.
		if (takeFromCache == false) {
			profileWriteLock.lock();
			try {
				// create the profile manager from the application configuration
				profileMgr = new ProfileManager(config.settings.location, config.settings.options);

				profileId = "profile";
				if (profileMgr.hasProfile(profileId)) {
					// configure the profile manager
					profileMetaTemp = profileMgr.getMeta();
					profileMetaTemp.copyFrom(ctx.getInputItem());
					// set the current user for the manager
					// set the current action to the manager
					profileMetaTemp.setAttribute("user", user);
					profileMetaTemp.setAttribute("action", action);

					// update profile manager before fetching data
					profileMgr.configure(profileId, profileMetaTemp);

					// fetch the profiles
					profiles = profileMgr.getProfiles();
					// A null result is an error, while an empty array leaves the output unchanged.
					// Only the first profile is read.
					if (profiles == null) {
						throw new ServiceException("rsbProfile",
												   "An unexpected exception happened in profile event.");
					} else if ((profiles != null) && (profiles.length > 0)) {
						profileMetaTemp = profiles[0];
						for (int i = 0; i < profileMetaTemp.getNames().length; i++) {
							String oneKey = profileMetaTemp.getNames()[i];
							// Only attributes whose names start with "profile:" are copied to the
							// output.
							if (oneKey.startsWith("profile:")) {
								outputNVPs.setAttribute(oneKey,
										profileMetaTemp.getAttribute(oneKey));

								// keep the global values for the shared profile
								if(oneKey.endsWith("_global"))
									profileMetaNVPs.setAttribute(oneKey, profileMetaTemp.getAttribute(oneKey));
							}
						}
					}
				}

				// store a copy of the output in the cache
				DataItem outputClone = ctx.newItem();
				// The cache holds a copy, so the config values added to the output below never
				// reach it.
				outputClone.copyFrom(outputNVPs);

				if(user == null || user.length() == 0){
					profilesByUser.put("_global", outputClone);	
				} else if (user != null && user.length() > 0) {
					profilesByUser.put(user, outputClone);
					// if a non-null user has been supplied get the global profile
					//   and carry those properties forward
					DataItem globalProfile = (DataItem)profilesByUser.get("_global");
					// The global profile is updated in place under the write lock. Readers in this
					// class copy it only while holding the read lock, so they never see a
					// half-updated profile.
					if (globalProfile != null)
						globalProfile.copyFrom(profileMetaNVPs);
				}
				
			} finally {
				profileWriteLock.unlock();
			}
		}

		// copy the remaining values from the profile attribute reader
		Enumeration keys = configProfiles.keys();
		while(keys.hasMoreElements()) {
			String keyStr = (String)keys.nextElement();
			outputNVPs.setAttribute("profile:" + keyStr, (String)configProfiles.get(keyStr));
		}
		
		ctx.pushOutput();
	}
	
	/**
	 * Returns a cached profile value for the current user.
	 * 
	 * @param key the profile attribute name, without the "profile:" prefix
	 * @return the cached value, or null if none is cached
	 */
	public String getProfileValue(String key) 
		throws ServiceException
	{
		String value = null;
		String user = getCurrentUser();

		profileReadLock.lock();
		try {
			if ((user != null) &&
				(user.length() > 0) &&
				(profilesByUser.containsKey(user)))
			{
				// If a non-null user has been supplied
				//  the user specific profile will have 
				//  theglobal profile values carried forward
				DataItem profile = (DataItem)profilesByUser.get(user);
				// The key is given without its prefix, so "theme" reads "profile:theme".
				value = profile.getAttribute("profile:" + key);
			} else if (((user == null) || (user.length() == 0)) &&
					   (profilesByUser.containsKey("_global")))
			{
				// use one global _global
				DataItem profile = (DataItem)profilesByUser.get("_global");
				value = profile.getAttribute("profile:" + key);
			}
		} finally {
			profileReadLock.unlock();
		}
		return value;
	}


	/**
	 * Only a secure session yields a user. Otherwise the user is null, which selects the "_global"
	 * profile.
	 */
	private String getCurrentUser() {
		String user = null;
		SessionInfo sessionInfo = Sessions.current();
		if (sessionInfo != null && sessionInfo.isSecure()) {
			user = sessionInfo.getAuthContext().getUser();
		}
		return user;
	}
}
