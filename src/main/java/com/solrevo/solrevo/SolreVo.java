/*
 * Runs the plugin's startup and shutdown. On enable it registers the block and chat listeners,
 * writes and reloads the default config, starts metrics, opens the shared Database, and moves any
 * legacy "leaderboards" list entries into per-board files under Leaderboards. It then creates the
 * LeaderController, schedules its periodic asynchronous update when headsleaderboards.enabled is
 * true, and binds the hlb and hlbupdate commands. Other classes reach the shared state through the
 * static get(), getDB() and getLC() accessors, which hold values only after onEnable has run. On
 * disable the controller saves its leaderboards before the config is written.
 */
package com.solrevo.solrevo;

import com.google.common.collect.Maps;
import com.solrevo.solrevo.commands.MainCommand;
import com.solrevo.solrevo.database.Database;
import com.solrevo.solrevo.listeners.BlockListener;
import com.solrevo.solrevo.listeners.ChatListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class SolreVo extends JavaPlugin {

	/**
	 * Set at the start of onEnable; get() and getLC() depend on it being non-null.
	 */
	private static SolreVo instance;
	/**
	 * Static so getDB() needs no plugin reference; reloadDB() replaces it.
	 */
	private static Database database;
	/**
	 * Created only after the legacy migration, so the controller starts once old entries have been
	 * moved into Leaderboards files.
	 */
	private LeaderController lcontroller;

	@Override
	public void onEnable() {
		// Assigned before anything else because updateToFour and the command executors reach the
		// plugin through get().
		instance = this;
		getLogger().info("SolreVo Enabled");

		Bukkit.getPluginManager().registerEvents(new BlockListener(), this);
		Bukkit.getPluginManager().registerEvents(new ChatListener(), this);

		// copyDefaults makes saveConfig add any default keys missing from config.yml; reloadConfig
		// then reads the merged file back.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		saveConfig();
		reloadConfig();

		try {
			// An IOException from metrics is caught and ignored, so enabling carries on without
			// it.
			MetricsLite metrics = new MetricsLite(this);
			metrics.start();
		} catch (IOException e) {
		}

		database = new Database();

		// Legacy board list; each entry is normalised to "name.sql" or "name.ffs" before
		// migration.
		List<String> leaders = getConfig().getStringList("leaderboards");
		if (!leaders.isEmpty()) {
			List<String> update = new ArrayList<String>();
			for (int i = 0; i < leaders.size(); i++) {
				// Takes the last three characters, with Math.max guarding names shorter than
				// three; for example "kills" gives "lls" and becomes "kills.sql", while "mobs.ffs"
				// is kept as is.
				String suffix = leaders.get(i).substring(Math.max(0, leaders.get(i).length() - 3));
				if (suffix.equalsIgnoreCase("sql") || suffix.equalsIgnoreCase("ffs")) {
					update.add(leaders.get(i));
				} else {
					update.add(leaders.get(i) + ".sql");
				}
			}

			// Runs before the list is cleared, so the old entries are still available to read from
			// leaderboards.yml.
			updateToFour(update);

			// Removing the list means the migration runs only on the first start after upgrading.
			// This saveConfig also persists the database.database removal made inside
			// updateToFour.
			getConfig().set("leaderboards", null);
			saveConfig();
		}

		lcontroller = new LeaderController();
		// Both values are read only here, so a change to enabled or updateInterval needs a restart
		// before the timer changes.
		Boolean enabled = getConfig().getBoolean("headsleaderboards.enabled");
		int timer = getConfig().getInt("headsleaderboards.updateInterval");
		if (enabled) {
			// The period is in server ticks at 20 per second, so updateInterval is in seconds; 60
			// gives 1200 ticks. The first run has no delay, and each run is off the main thread.
			getServer().getScheduler().runTaskTimerAsynchronously(this, new Runnable() {
				public void run() {
					lcontroller.updateLeaderBoards();
				}
			}, 0L, (20 * timer));
		}

		getCommand("hlb").setExecutor(new MainCommand());
		getCommand("hlbupdate").setExecutor(new CommandExecutor() {
			@Override
			public boolean onCommand(final CommandSender sender, final Command cmd, String label, final String[] args) {
				// Every path returns true, so Bukkit never prints the plugin.yml usage text for
				// this command.
				if (sender.hasPermission("hlb.update")) {
					// The command takes no arguments; any argument only prints usage.
					if (args.length > 0) {
						sender.sendMessage(ChatColor.RED + "USAGE: /hlbupdate");
						return true;
					} else {
						// Read at command time, unlike the timer flag, so a reloaded config
						// affects manual updates at once.
						Boolean pluginenabled = getConfig().getBoolean("headsleaderboards.enabled");
						if (pluginenabled) {
							sender.sendMessage(ChatColor.GREEN + "Leaderboards are being updated!");
							// One-off async run; the green message is sent before the update has
							// finished.
							Bukkit.getScheduler().runTaskAsynchronously(get(), new Runnable() {
								@Override
								public void run() {
									lcontroller.updateLeaderBoards();
								}
							});
						} else if (!pluginenabled) {
							sender.sendMessage(ChatColor.RED + "The Plugin is NOT Enabled!");
						}
					}
					return true;
				} else {
					sender.sendMessage(ChatColor.RED + "YOU DO NOT HAVE PERMISSION TO USE THAT COMMAND");
					return true;
				}
			}
		});
	}

	/**
	 * For each "name.type" entry, copies that board's section of leaderboards.yml into
	 * Leaderboards/name_type.yml. If the directory or a file cannot be created or saved it returns
	 * at once, leaving leaderboards.yml and database.database untouched.
	 */
	private void updateToFour(List<String> update) {
		// leaderboards.yml is the single legacy file holding every board's settings under its
		// name.
		File dataDirectory = SolreVo.get().getDataFolder();
		File lb = new File(dataDirectory, "leaderboards.yml");
		for (int i = 0; i < update.size(); i++) {
			// A fresh map for each entry keeps one board's signs from being written into the next
			// board's file.
			Map<Integer, Signs> signs = Maps.newHashMap();

			// Type is the text after the last dot and the name drops the last four characters;
			// "kills.sql" gives type "sql" and name "kills".
			String type = update.get(i).substring(update.get(i).lastIndexOf('.') + 1);
			String leaderName = update.get(i).substring(0, update.get(i).length() - 4);

			// If leaderboards.yml is missing, no board file is written, but the loop still
			// finishes and reaches the cleanup at the end.
			if (lb.exists()) {
				FileConfiguration lbConfig = YamlConfiguration.loadConfiguration(lb);
				if (type.equalsIgnoreCase("sql")) {
					boolean enabled = lbConfig.getBoolean(leaderName + ".enabled");
					boolean sntEnabled = lbConfig.getBoolean(leaderName + ".separateNameTable.enabled");
					String nameTable = lbConfig.getString(leaderName + ".separateNameTable.nameTable");
					String sepNameCol = lbConfig.getString(leaderName + ".separateNameTable.sepNameCol");
					String sepIdCol = lbConfig.getString(leaderName + ".separateNameTable.sepIdCol");
					boolean sbWorld = lbConfig.getBoolean(leaderName + ".sortByWorld.enabled");
					String worldCol = lbConfig.getString(leaderName + ".sortByWorld.worldCol");
					String worldName = lbConfig.getString(leaderName + ".sortByWorld.worldName");
					boolean cColumn1 = lbConfig.getBoolean(leaderName + ".customColumn.enabled");
					String customCol1 = lbConfig.getString(leaderName + ".customColumn.customCol");
					String rowValues1 = lbConfig.getString(leaderName + ".customColumn.rowValues");
					boolean cColumn2 = lbConfig.getBoolean(leaderName + ".customColumn2.enabled");
					String customCol2 = lbConfig.getString(leaderName + ".customColumn2.customCol");
					String rowValues2 = lbConfig.getString(leaderName + ".customColumn2.rowValues");
					String statTable = lbConfig.getString(leaderName + ".statTable");
					String statName = lbConfig.getString(leaderName + ".statName");
					String statDisplay = lbConfig.getString(leaderName + ".statDisplay");
					boolean usingUUID = lbConfig.getBoolean(leaderName + ".usingUUID");
					String nameColumn = lbConfig.getString(leaderName + ".nameColumn");
					// Bounds the sign scan; getInt returns 0 for a missing key, which would copy
					// no signs.
					int hlbSize = lbConfig.getInt(leaderName + ".hlbSize");
					boolean reverseOrder = lbConfig.getBoolean(leaderName + ".reverseOrder");
					boolean statOnSameLine = lbConfig.getBoolean(leaderName + ".statOnSameLine");
					String line0Format = lbConfig.getString(leaderName + ".line0Format");
					String line1Format = lbConfig.getString(leaderName + ".line1Format");
					String line2Format = lbConfig.getString(leaderName + ".line2Format");
					String line3Format = lbConfig.getString(leaderName + ".line3Format");
					boolean flatFileDB = lbConfig.getBoolean(leaderName + ".flatFileDB.enabled");
					String flatFilePath = lbConfig.getString(leaderName + ".flatFileDB.flatFilePath");
					// The database name comes from the main config, not leaderboards.yml, and is
					// stored in each SQL board file.
					String data = SolreVo.get().getConfig().getString("database.database");
					// Signs are numbered from 1 to hlbSize. A slot with no world is skipped, so
					// gaps keep their original numbers.
					for (int j = 1; j <= hlbSize; j++) {
						String signWorld = lbConfig.getString(leaderName + ".signs." + j + ".world");
						if (signWorld != null) {
							String world = lbConfig.getString(leaderName + ".signs." + j + ".world");
							int x = lbConfig.getInt(leaderName + ".signs." + j + ".x");
							int y = lbConfig.getInt(leaderName + ".signs." + j + ".y");
							int z = lbConfig.getInt(leaderName + ".signs." + j + ".z");
							String facing = lbConfig.getString(leaderName + ".signs." + j + ".facing");

							signs.put(j, new Signs(world, x, y, z, facing));
						}
					}

					File leaderDirectory = new File(dataDirectory, "Leaderboards");
					File leaderFile = new File(leaderDirectory, leaderName + "_sql.yml");
					// Loading a file that does not exist yields an empty config, so this is safe
					// before the file is created.
					FileConfiguration leaderboardConfig = YamlConfiguration.loadConfiguration(leaderFile);

					try {
						if (!leaderDirectory.exists()) {
							if (!leaderDirectory.mkdirs()) {
								System.out.println("Failed to save leaderboard " + leaderName + ": " + "Could not create Leaderboard directory.");
								return;
							}
						}

						// An existing file is reused. Only the keys set below are overwritten, and
						// any other keys it already holds are kept.
						if (leaderFile.exists() || leaderFile.createNewFile()) {
							// The bundled sqlleaderboard.yml serves as defaults for keys this
							// migration does not set.
							Reader defConfigStream = new InputStreamReader(SolreVo.get().getResource("sqlleaderboard.yml"));
							if (defConfigStream != null) {
								YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
								leaderboardConfig.setDefaults(defConfig);
							}

							leaderboardConfig.set("enabled", enabled);
							leaderboardConfig.set("database", data);
							leaderboardConfig.set("separateNameTable.enabled", sntEnabled);
							leaderboardConfig.set("separateNameTable.nameTable", nameTable);
							leaderboardConfig.set("separateNameTable.sepNameCol", sepNameCol);
							leaderboardConfig.set("separateNameTable.sepIdCol", sepIdCol);
							leaderboardConfig.set("sortByWorld.enabled", sbWorld);
							leaderboardConfig.set("sortByWorld.worldCol", worldCol);
							leaderboardConfig.set("sortByWorld.worldName", worldName);
							leaderboardConfig.set("customColumn.enabled", cColumn1);
							leaderboardConfig.set("customColumn.customCol", customCol1);
							leaderboardConfig.set("customColumn.rowValues", rowValues1);
							leaderboardConfig.set("customColumn2.enabled", cColumn2);
							leaderboardConfig.set("customColumn2.customCol", customCol2);
							leaderboardConfig.set("customColumn2.rowValues", rowValues2);
							leaderboardConfig.set("statTable", statTable);
							leaderboardConfig.set("statName", statName);
							leaderboardConfig.set("statDisplay", statDisplay);
							leaderboardConfig.set("usingUUID", usingUUID);
							leaderboardConfig.set("nameColumn", nameColumn);
							leaderboardConfig.set("hlbSize", hlbSize);
							leaderboardConfig.set("reverseOrder", reverseOrder);
							leaderboardConfig.set("statOnSameLine", statOnSameLine);
							leaderboardConfig.set("line0Format", line0Format);
							leaderboardConfig.set("line1Format", line1Format);
							leaderboardConfig.set("line2Format", line2Format);
							leaderboardConfig.set("line3Format", line3Format);
							leaderboardConfig.set("flatFileDB.enabled", flatFileDB);
							leaderboardConfig.set("flatFileDB.flatFilePath", flatFilePath);

							// HashMap order is not numeric, but each sign is written under its own
							// "signs.<n>" key, so order does not matter.
							for (Integer key : signs.keySet()) {
								Signs sign = signs.get(key);
								leaderboardConfig.set("signs." + key + ".world", sign.world);
								leaderboardConfig.set("signs." + key + ".x", sign.x);
								leaderboardConfig.set("signs." + key + ".y", sign.y);
								leaderboardConfig.set("signs." + key + ".z", sign.z);
								leaderboardConfig.set("signs." + key + ".facing", sign.facing);
							}

							leaderboardConfig.save(leaderFile);
						} else {
							System.out.println("Failed to save leaderboard " + leaderName + ": " + "Could not create player file.");
							return;
						}
					} catch (IOException ioException) {
						System.out.println("Failed to save leaderboard " + leaderName + ": " + ioException.getMessage());
						return;
					}
				} else if (type.equalsIgnoreCase("ffs")) {
					boolean enabled = lbConfig.getBoolean(leaderName + ".enabled");
					String filePath = lbConfig.getString(leaderName + ".filePath");
					boolean usingUUID = lbConfig.getBoolean(leaderName + ".usingUUID");
					String statName = lbConfig.getString(leaderName + ".statName");
					String statDisplay = lbConfig.getString(leaderName + ".statDisplay");
					int hlbSize = lbConfig.getInt(leaderName + ".hlbSize");
					boolean reverseOrder = lbConfig.getBoolean(leaderName + ".reverseOrder");
					boolean statOnSameLine = lbConfig.getBoolean(leaderName + ".statOnSameLine");
					String line0Format = lbConfig.getString(leaderName + ".line0Format");
					String line1Format = lbConfig.getString(leaderName + ".line1Format");
					String line2Format = lbConfig.getString(leaderName + ".line2Format");
					String line3Format = lbConfig.getString(leaderName + ".line3Format");
					for (int j = 1; j <= hlbSize; j++) {
						String signWorld = lbConfig.getString(leaderName + ".signs." + j + ".world");
						if (signWorld != null) {
							String world = lbConfig.getString(leaderName + ".signs." + j + ".world");
							int x = lbConfig.getInt(leaderName + ".signs." + j + ".x");
							int y = lbConfig.getInt(leaderName + ".signs." + j + ".y");
							int z = lbConfig.getInt(leaderName + ".signs." + j + ".z");
							String facing = lbConfig.getString(leaderName + ".signs." + j + ".facing");

							signs.put(j, new Signs(world, x, y, z, facing));
						}
					}

					File leaderDirectory = new File(dataDirectory, "Leaderboards");
					File leaderFile = new File(leaderDirectory, leaderName + "_ffs.yml");
					FileConfiguration leaderboardConfig = YamlConfiguration.loadConfiguration(leaderFile);

					try {
						if (!leaderDirectory.exists()) {
							if (!leaderDirectory.mkdirs()) {
								System.out.println("Failed to save leaderboard " + leaderName + ": " + "Could not create Leaderboard directory.");
								return;
							}
						}

						if (leaderFile.exists() || leaderFile.createNewFile()) {
							Reader defConfigStream = new InputStreamReader(SolreVo.get().getResource("ffsleaderboard.yml"));
							if (defConfigStream != null) {
								YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
								leaderboardConfig.setDefaults(defConfig);
							}

							leaderboardConfig.set("enabled", enabled);
							leaderboardConfig.set("filePath", filePath);
							leaderboardConfig.set("usingUUID", usingUUID);
							leaderboardConfig.set("statName", statName);
							leaderboardConfig.set("statDisplay", statDisplay);
							leaderboardConfig.set("hlbSize", hlbSize);
							leaderboardConfig.set("reverseOrder", reverseOrder);
							leaderboardConfig.set("statOnSameLine", statOnSameLine);
							leaderboardConfig.set("line0Format", line0Format);
							leaderboardConfig.set("line1Format", line1Format);
							leaderboardConfig.set("line2Format", line2Format);
							leaderboardConfig.set("line3Format", line3Format);

							for (Integer key : signs.keySet()) {
								Signs sign = signs.get(key);
								leaderboardConfig.set("signs." + key + ".world", sign.world);
								leaderboardConfig.set("signs." + key + ".x", sign.x);
								leaderboardConfig.set("signs." + key + ".y", sign.y);
								leaderboardConfig.set("signs." + key + ".z", sign.z);
								leaderboardConfig.set("signs." + key + ".facing", sign.facing);
							}

							leaderboardConfig.save(leaderFile);
						} else {
							System.out.println("Failed to save leaderboard " + leaderName + ": " + "Could not create player file.");
							return;
						}
					} catch (IOException ioException) {
						System.out.println("Failed to save leaderboard " + leaderName + ": " + ioException.getMessage());
						return;
					}
				}
			}
		}

		// Reached only when every entry was written. The old file is deleted and database.database
		// is cleared in memory, and onEnable's saveConfig then persists that removal.
		lb.delete();
		SolreVo.get().getConfig().set("database.database", null);
	}

	@Override
	public void onDisable() {
		getLogger().info("SolreVo Disabled");
		// Leaderboard state is saved before the config so both are written during shutdown.
		lcontroller.saveLeaderBoards();
		saveConfig();
	}

	public static SolreVo get() {
		return instance;
	}

	public static Database getDB() {
		return database;
	}

	/**
	 * Swaps in a new Database; callers that kept the previous reference from getDB() still hold
	 * the old one.
	 */
	public static void reloadDB() {
		database = new Database();
	}

	public static LeaderController getLC() {
		// Goes through instance, so it works only after onEnable has set both instance and
		// lcontroller.
		return instance.lcontroller;
	}

	/**
	 * Holds one sign's world, block coordinates and facing text between reading leaderboards.yml
	 * and writing the new board file in updateToFour.
	 */
	private class Signs {
		String world;
		int x, y, z;
		String facing;

		public Signs(String world, int x, int y, int z, String facing) {
			this.world = world;
			this.x = x;
			this.y = y;
			this.z = z;
			this.facing = facing;
		}
	}
}
