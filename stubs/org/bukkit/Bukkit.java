// Stand-in for Bukkit's static entry point, over the one Server.
package org.bukkit;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	/**
	 * An unknown name makes a new empty world here, where Bukkit returns null.
	 */
	public static World getWorld(String name) {
		return server.worlds.computeIfAbsent(name, World::new);
	}

	// The player's name in usercache.json, null for one never seen.
	public static OfflinePlayer getOfflinePlayer(UUID id) {
		try (Reader reader = new FileReader("usercache.json")) {
			for (Object player : (JSONArray) JSONValue.parse(reader)) {
				if (id.toString().equals(((Map<?, ?>) player).get("uuid")))
					return new OfflinePlayer((String) ((Map<?, ?>) player).get("name"));
			}
		} catch (IOException e) {
		}
		return new OfflinePlayer(null);
	}
}
