/*
 * Starts the plugin on the stub Server, feeds it console lines and asserts on what gets printed
 * and written to disk. clean removes files left by earlier tests and captures System.out, where
 * the stubs print each sign, head and message; stats seeds an SQLite table and player YAML files
 * for the sql and ffs boards.
 */
package com.solrevo.solrevo;

import static org.bukkit.ChatColor.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Comparator;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.junit.Before;
import org.junit.Test;

// Runs the plug-in through the console's server, in target/run.
public class SolreVoTest {
	private static final String CONFIG = "plugins/SolreVo/config.yml";
	private static final String BOARDS = "plugins/SolreVo/Leaderboards/";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Constructing it makes it the server that Bukkit's static methods use.
	 */
	private final Server server = new Server();

	@Before
	public void clean() throws IOException {
		for (String name : new String[] { "plugins", "players", "usercache.json", "stats.db" }) {
			if (new File(name).exists())
				Files.walk(Paths.get(name)).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
		System.setOut(new PrintStream(out, true));
	}

	private String run(String... lines) {
		out.reset();
		for (String line : lines)
			server.run(line);
		return out.toString();
	}

	private static void write(String path, String text) throws IOException {
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		Files.write(Paths.get(path), text.getBytes());
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)));
	}

	private static void stats() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:stats.db")) {
			// Kills are Al 5, Bo 12, Cy 7, Di 9, Ed 20; world and type feed the filters, and names
			// maps Cy and Di only.
			db.createStatement().executeUpdate("CREATE TABLE stats (name, kills, world, type); CREATE TABLE names (id, name);"
					+ "INSERT INTO stats VALUES ('Al', 5, 'w', 'a'), ('Bo', 12, 'x', 'a'), ('Cy', 7, 'w', 'c'), ('Di', 9, 'w', 'a'), ('Ed', 20, 'w', 'b');"
					+ "INSERT INTO names VALUES ('Cy', 'Cyril'), ('Di', 'Dinah')");
		}
		write("players/Al.yml", "kills: 5");
		write("players/Bo.yml", "kills: 12");
		// Di lacks kills, so ffs boards show only Bo then Al.
		write("players/Di.yml", "deaths: 30");
	}

	@Test
	public void startMigratesLegacyBoardsAndFillsConfig() throws Exception {
		// ki has no type suffix and ends up as ki_sql.yml, top.ffs as top_ffs.yml, with database
		// mc copied into ki's file.
		String list = "leaderboards: [ki, top.ffs]\ndatabase: {database: mc}";
		File legacy = new File("plugins/SolreVo/leaderboards.yml");
		write(CONFIG, list);
		write(legacy.getPath(), "ki: {statTable: st, hlbSize: 2, signs: {2: {world: w, facing: EAST}}}\n"
				+ "top: {filePath: fp, hlbSize: 1, signs: {1: {world: w, x: 4}}}");
		// An unwritable board keeps leaderboards.yml.
		new File(BOARDS + "top_ffs.yml").mkdirs();
		server.enable();
		assertTrue(legacy.exists());
		new File(BOARDS + "top_ffs.yml").delete();
		// Gives the second start the same board list as the first.
		write(CONFIG, list);
		server.enable();
		assertTrue(read(BOARDS + "ki_sql.yml").matches("(?s).*database: mc.*statTable: st.*'2':\n    world: w.*EAST.*"));
		assertTrue(read(BOARDS + "top_ffs.yml").matches("(?s).*filePath: fp.*'1':\n    world: w\n    x: 4.*"));
		assertFalse(legacy.exists());
		assertFalse(read(CONFIG).matches("(?s).*(ki|mc).*"));
		for (String line : read("../classes/config.yml").split("\n"))
			assertTrue(line, read(CONFIG).contains(line));
		SolreVo.get().getConfig().set("headsleaderboards.updateInterval", 30);
		server.disable();
		assertTrue(read(CONFIG).contains("updateInterval: 30"));
	}

	@Test
	public void signsOfBoardsDrawTopPlayers() throws Exception {
		stats();
		// Board b reads SQLite; its other keys come from the bundled defaults.
		write(BOARDS + "b_sql.yml", "flatFileDB: {enabled: true}");
		server.enable();
		String out = run("/hlb create a ffs", "sign w 0 0 0 NORTH [hlb] a 1", "sign w 2 0 0 EAST [hlb] a 2", "sign w 4 0 0 EAST [hlb] a 3",
				"sign w 0 9 0 NORTH [hlb] b 1", "sign w 2 9 0 EAST [hlb] b 2", "/hlbupdate");
		// Board a ranks Bo 12 over Al 5 with heads one block up, facing as their signs; rank 3 is
		// blank as only two files hold kills.
		assertTrue(out.contains("sign w 0 0 0: #1 | Bo | 12 | Kills\nhead w 0 1 0: Bo NORTH\nsign w 2 0 0: #2 | Al | 5 | Kills\nhead w 2 1 0: Al EAST\nsign w 4 0 0:  |  |  | \n"));
		assertTrue(out.contains("sign w 0 9 0: #1 | Ed | 20 | Kills\nhead w 0 10 0: Ed NORTH\nsign w 2 9 0: #2 | Bo"));
		// Breaking the rank 3 sign drops it from a's file.
		assertTrue(run("break w 4 0 0").contains("sign removed") && !read(BOARDS + "a_ffs.yml").contains("'3'"));
	}

	@Test
	public void boardSwitchesAndErrors() throws Exception {
		stats();
		// No nostats table exists, so a's query fails with the message asserted below.
		write(BOARDS + "a_sql.yml", "flatFileDB: {enabled: true}\nstatTable: nostats");
		// b keeps stats rows in world w with type a or c, which are Al, Cy and Di, and the join
		// drops Al, leaving Dinah 9 then Cyril 7.
		write(BOARDS + "b_sql.yml", "flatFileDB: {enabled: true}\nseparateNameTable: {enabled: true}\nsortByWorld: {enabled: true, worldName: w}\n"
				+ "customColumn: {enabled: true, rowValues: 'a, c'}\nsigns: {1: {world: w, facing: NORTH}, 2: {world: w, x: 2, facing: NORTH}}");
		// Lowest first puts Al 5 on top, with "5 Kills" sharing the stat line.
		write(BOARDS + "low_ffs.yml", "reverseOrder: true\nstatOnSameLine: true\nsigns: {1: {world: w, y: 9, facing: NORTH}}");
		// Disabled, so its sign is never drawn.
		write(BOARDS + "off_ffs.yml", "enabled: false\nsigns: {1: {world: w, x: 2, y: 9, facing: NORTH}}");
		// The file is named by a UUID that usercache.json lists for Cy, so the sign should show
		// Cy.
		write(BOARDS + "ids_ffs.yml", "filePath: players/ids\nusingUUID: true\nsigns: {1: {world: w, x: 4, y: 9, facing: NORTH}}");
		write("players/ids/069a79f444e94726a5befca90e38aaf5.yml", "kills: 1");
		write("usercache.json", "[{\"name\": \"Cy\", \"uuid\": \"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}]");
		server.enable();
		// Lines with no [hlb] only place sign posts where the boards expect them.
		String out = run("sign w 0 0 0 NORTH", "sign w 2 0 0 NORTH", "sign w 0 9 0 NORTH", "sign w 2 9 0 NORTH", "sign w 4 9 0 NORTH", "/hlbupdate");
		assertTrue(out.contains("Failed to update leaderboard a: "));
		assertTrue(out.contains("sign w 0 0 0: #1 | Dinah | 9 | Kills\nhead w 0 1 0: Dinah NORTH\nsign w 2 0 0: #2 | Cyril"));
		assertTrue(out.contains("sign w 0 9 0: #1 | Al | 5 Kills | \n") && out.contains("sign w 4 9 0: #1 | Cy | 1 | Kills\n"));
		assertFalse(out.contains("sign w 2 9"));
	}

	@Test
	public void hlbManagesBoardsAndRefusalsChangeNoFile() throws Exception {
		server.enable();
		String said = run("/hlb create a sql", "/hlb create b ffs", "/hlb toggle b", "/hlb list");
		assertTrue(said.contains("b is now disabled!") && said.contains("a (sql): enabled") && said.contains("b (ffs): disabled"));
		assertTrue(read(BOARDS + "b_ffs.yml").contains("enabled: false"));
		run("/hlb delete a");
		assertFalse(new File(BOARDS + "a_sql.yml").exists());
		write(BOARDS + "b_ffs.yml", "enabled: true");
		assertTrue(run("/hlb reload", "/hlb list").contains("b (ffs): enabled"));
		String saved = read(BOARDS + "b_ffs.yml");
		out.reset();
		// A sender without operator rights tries a command, an update and a sign; three refusals
		// split the output into four parts.
		SolreVo.get().getCommand("hlb").execute(new CommandSender(false), "hlb", new String[] { "delete", "b" });
		SolreVo.get().getCommand("hlbupdate").execute(new CommandSender(false), "hlbupdate", new String[0]);
		Bukkit.getPluginManager().callEvent(new SignChangeEvent(Bukkit.getWorld("w").getBlockAt(0, 0, 0), new Player(false), new String[] { "[hlb]", "b", "1" }));
		assertEquals(4, out.toString().split("YOU DO NOT HAVE PERMISSION").length);
		// Seven refusals: a taken name, a bad type, a missing board, a bare /hlb, a sign for a
		// missing board, a non-numeric rank and /hlbupdate with an argument.
		String refusals = run("/hlb create b sql", "/hlb create c xyz", "/hlb toggle c", "/hlb", "sign w 0 0 0 NORTH [hlb] c 1", "sign w 0 0 0 NORTH [hlb] b x", "/hlbupdate now");
		// With heads leaderboards disabled, /hlbupdate too is expected to answer in red.
		SolreVo.get().getConfig().set("headsleaderboards.enabled", false);
		for (String line : (refusals + run("/hlbupdate")).split("\n"))
			assertTrue(line, line.startsWith(RED.toString()));
		// Seven refusals plus the one line from the last /hlbupdate.
		assertEquals(8, (refusals + out).split("\n").length);
		assertEquals(1, new File(BOARDS).list().length);
		assertEquals(saved, read(BOARDS + "b_ffs.yml"));
	}
}
