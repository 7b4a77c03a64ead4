/*
 * Maps a system name such as our003 or rez to a support id, with a fallback the caller supplies.
 * getId checks containsKey, so a name added with a null id returns null rather than the fallback.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.model;

import java.util.HashMap;
import java.util.Map;

public class SystemPolicyChecker
{
	public static final String OUR003_SYSTEM = "our003";
	public static final String REZ_SYSTEM = "rez";

	public static final String DEFAULT_OUR003_ID = "fb5c7dfd-7379-4632-9808-d93634b7c2f5";

	private final Map<String, String> idsMapper = new HashMap<>();

	public void add(String systemName, String supportId)
	{
		idsMapper.put(systemName, supportId);
	}

	public String getId(String systemName, String defaultSupportId)
	{
		if (idsMapper.containsKey(systemName))
		{
			return idsMapper.get(systemName);
		}
		return defaultSupportId;
	}
}
