// Stand-in for a Bukkit server, whose console runs the lines that README.md names.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	final Map<String, World> worlds = new HashMap<String, World>();
	private final Player admin = new Player(true);
	private JavaPlugin plugin;

	public Server() {
		Bukkit.server = this;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public void enable() throws ReflectiveOperationException {
		String main = YamlConfiguration.loadConfiguration(new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml"))).getString("main");
		plugin = (JavaPlugin) Class.forName(main).newInstance();
		plugin.onEnable();
	}

	public void disable() {
		scheduler.cancelTasks(plugin);
		plugin.onDisable();
	}

	public void run(String line) {
		String[] words = line.trim().split(" +");
		PluginCommand command = line.startsWith("/") ? plugin.getCommand(words[0].substring(1)) : null;
		if (command != null) {
			command.execute(new CommandSender(true), words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
		} else if (words[0].equals("break") && words.length == 5 || words[0].equals("sign") && words.length > 5) {
			Block block = Bukkit.getWorld(words[1]).getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
			if (words[0].equals("break")) {
				// The block turns to air even if a listener cancels the event, unlike Bukkit,
				// which then keeps it.
				pluginManager.callEvent(new BlockBreakEvent(block, admin));
				block.setType(Material.AIR);
				return;
			}
			block.setType(Material.SIGN_POST);
			block.face = BlockFace.valueOf(words[5]);
			String[] lines = { "", "", "", "" };
			for (int i = 0; i < 4 && i + 6 < words.length; i++)
				lines[i] = words[i + 6];
			pluginManager.callEvent(new SignChangeEvent(block, admin, lines));
		} else {
			System.out.println("Unknown line: " + line);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
			server.run(line);
		server.disable();
	}
}
