package com.solrevo.solrevo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Resolves a player name from a UUID string. Successful lookups are kept until invalidateCache.
 */
public class NameFetcher {

	private static JSONParser parser = new JSONParser();
	private static Map<String, String> cache = new HashMap<String, String>();
	
	@SuppressWarnings("deprecation")
	/**
	 * Gets a players skullOwner from a uuid
	 * @param uuid
	 * @return Player skullOwner
	 */
	public static String nameHistoryFromUuid(String uuid)
	{
		final String noDash = uuid.replace("-", "").toLowerCase();
		// The cache is keyed by the uuid exactly as passed, so dashed and undashed forms are
		// stored separately.
		if(cache.containsKey(uuid))
			return cache.get(uuid);
		try (InputStreamReader reader = new InputStreamReader(new URL("https://api.mojang.com/user/profiles/" +noDash+ "/names").openStream())) {
            final JSONArray response = (JSONArray) parser.parse(reader);
            // The names run oldest first, so the last entry is the current name.
            final JSONObject entry = (JSONObject) response.get(response.size() - 1);
            final String name = (String) entry.get("name");
            cache.put(uuid, name);
            return name;
		} catch (IOException | ParseException e) {
			// Fallback names are never cached, so later calls retry the web lookup.
			// UUID.fromString needs the dashed form, so the dashes are put back.
			final UUID player = UUID.fromString(noDash.replaceFirst("(.{8})(.{4})(.{4})(.{4})", "$1-$2-$3-$4-"));
            return Bukkit.getOfflinePlayer(player).getName();
		}
	}
	
	/**
     * Clears the entire NameFetcher cache
     */
    public static void invalidateCache() {
        cache.clear();
    }
}
