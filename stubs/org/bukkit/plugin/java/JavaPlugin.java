// Stand-in for Bukkit's JavaPlugin: plugin.yml from the class path, data in plugins/<name>.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
	private final FileConfiguration description = load("plugin.yml");
	private final File dataFolder = new File("plugins", description.getString("name"));
	private final File configFile = new File(dataFolder, "config.yml");
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private FileConfiguration config;

	private FileConfiguration load(String resource) {
		return YamlConfiguration.loadConfiguration(new InputStreamReader(getResource(resource)));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Logger getLogger() {
		return Logger.getLogger(description.getString("name"));
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public InputStream getResource(String name) {
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	public PluginCommand getCommand(String name) {
		return description.getString("commands." + name) == null ? null : commands.computeIfAbsent(name, key -> new PluginCommand());
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile);
		// Bukkit skips defaults when the jar has no config.yml, but here that case throws
		// NullPointerException.
		config.setDefaults(load("config.yml"));
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			getLogger().severe("Could not save " + configFile + ": " + e);
		}
	}

	/**
	 * Bukkit copies the bundled config.yml as it is, but this stub writes the loaded configuration
	 * instead.
	 */
	public void saveDefaultConfig() {
		if (!configFile.exists())
			saveConfig();
	}
}
