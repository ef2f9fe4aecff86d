/*
 * Keeps one leaderboard's settings in its own YAML file, backed by bundled defaults for its type,
 * and draws the board's top players onto recorded signs with a head above each. loadLeader must
 * run first, as every other method reads config, which is null until then. dataQuery gathers name
 * and stat pairs from an SQL query or from per-player YAML files, may turn UUIDs into names, then
 * on the main thread fills ranks 1 to hlbSize onto the signs kept under signs.<rank>. Sign and
 * toggle changes stay in memory until saveLeader writes them.
 */
package com.solrevo.solrevo;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A board in Leaderboards/<name>_<type>.yml over the bundled <type>leaderboard.yml. Its rows come
 * from an SQL table (sql) or player files (ffs).
 */
public class FileLeaderBoard extends LeaderBoard {
	private final String name;
	private final String type;
	private final File file;
	private FileConfiguration config;

	public FileLeaderBoard(String name, String type) {
		this.name = name;
		this.type = type;
		this.file = new File(SolreVo.get().getDataFolder(), "Leaderboards/" + name + "_" + type + ".yml");
	}

	@Override
	public void dataQuery() {
		final List<String[]> rows;
		try {
			// Any failure here, such as an SQL error, a missing player folder or a stat that is
			// not a number, leaves every sign as it was.
			rows = type.equals("sql") ? sqlRows() : ffsRows();
		} catch (Exception e) {
			System.out.println("Failed to update leaderboard " + name + ": " + e.getMessage());
			return;
		}
		// Rewrites each row's first field in place with NameFetcher's result, still on the calling
		// thread, so the scheduled task only touches blocks.
		if (config.getBoolean("usingUUID")) {
			for (String[] row : rows)
				row[0] = NameFetcher.nameHistoryFromUuid(row[0]);
		}
		// Blocks may only be changed on the main thread.
		Bukkit.getScheduler().runTask(SolreVo.get(), () -> {
			// Ranks past the last row get null, which blanks that sign; with hlbSize 3 and two
			// rows, rank 3 is cleared.
			for (int rank = 1; rank <= config.getInt("hlbSize"); rank++)
				draw(rank, rank <= rows.size() ? rows.get(rank - 1) : null);
		});
	}

	// Table and column names come from the board's file; every value is a parameter.
	private List<String[]> sqlRows() throws SQLException {
		String stat = "s." + config.getString("statName");
		String nameCol = "s." + config.getString("nameColumn");
		String from = config.getString("statTable") + " s";
		if (config.getBoolean("separateNameTable.enabled")) {
			// With a name table, the stat table's name column becomes the join key and the shown
			// name comes from sepNameCol; the inner join drops stat rows with no match.
			from += " JOIN " + config.getString("separateNameTable.nameTable") + " n ON " + nameCol + " = n." + config.getString("separateNameTable.sepIdCol");
			nameCol = "n." + config.getString("separateNameTable.sepNameCol");
		}
		String where = " WHERE 1 = 1";
		List<String> values = new ArrayList<String>();
		if (config.getBoolean("sortByWorld.enabled")) {
			where += " AND s." + config.getString("sortByWorld.worldCol") + " = ?";
			values.add(config.getString("sortByWorld.worldName"));
		}
		for (String custom : new String[] { "customColumn", "customColumn2" }) {
			if (config.getBoolean(custom + ".enabled")) {
				String marks = "";
				// For rowValues "a, c" this yields marks "?, ?" and the trimmed values a and c, in
				// the same order as their placeholders.
				for (String value : config.getString(custom + ".rowValues").split(",")) {
					marks += marks.isEmpty() ? "?" : ", ?";
					values.add(value.trim());
				}
				where += " AND s." + config.getString(custom + ".customCol") + " IN (" + marks + ")";
			}
		}
		// The LIMIT placeholder comes after every filter value, which is why its index is
		// values.size() + 1 below.
		String sql = "SELECT " + nameCol + ", " + stat + " FROM " + from + where + " ORDER BY " + stat + (config.getBoolean("reverseOrder") ? " ASC" : " DESC") + " LIMIT ?";
		List<String[]> rows = new ArrayList<String[]>();
		try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.size(); i++)
				statement.setString(i + 1, values.get(i));
			statement.setInt(values.size() + 1, config.getInt("hlbSize"));
			ResultSet result = statement.executeQuery();
			while (result.next())
				rows.add(new String[] { result.getString(1), result.getString(2) });
		}
		return rows;
	}

	/**
	 * An SQLite file when flatFileDB is enabled, otherwise the shared MySQL server with the
	 * board's database name appended to its URL.
	 */
	private Connection connect() throws SQLException {
		if (config.getBoolean("flatFileDB.enabled"))
			return DriverManager.getConnection("jdbc:sqlite:" + config.getString("flatFileDB.flatFilePath"));
		return SolreVo.getDB().getConnection(config.getString("database"));
	}

	// A row for each player file, <name or UUID>.yml, that has the stat.
	private List<String[]> ffsRows() throws IOException {
		File[] files = new File(config.getString("filePath")).listFiles();
		if (files == null)
			throw new IOException("no folder " + config.getString("filePath"));
		List<String[]> rows = new ArrayList<String[]>();
		for (File file : files) {
			String fileName = file.getName();
			if (!fileName.endsWith(".yml"))
				continue;
			// Files lacking statName give null and are skipped; the shown name is the file name
			// without .yml, so Bo.yml gives Bo.
			String stat = YamlConfiguration.loadConfiguration(file).getString(config.getString("statName"));
			if (stat != null)
				rows.add(new String[] { fileName.substring(0, fileName.length() - 4), stat });
		}
		// Highest value first, so kills 12 and 5 give Bo, Al; reverseOrder flips this to Al, Bo.
		Collections.sort(rows, (a, b) -> Double.compare(Double.parseDouble(b[1]), Double.parseDouble(a[1])));
		if (config.getBoolean("reverseOrder"))
			Collections.reverse(rows);
		return rows.subList(0, Math.min(rows.size(), config.getInt("hlbSize")));
	}

	private void draw(int rank, String[] row) {
		String path = "signs." + rank + ".";
		if (config.getString(path + "world") == null)
			return;
		World world = Bukkit.getWorld(config.getString(path + "world"));
		Block block = world.getBlockAt(config.getInt(path + "x"), config.getInt(path + "y"), config.getInt(path + "z"));
		BlockState state = block.getState();
		// A recorded spot that no longer holds a sign is skipped without error.
		if (!(state instanceof Sign))
			return;
		Sign sign = (Sign) state;
		boolean sameLine = config.getBoolean("statOnSameLine");
		String display = config.getString("statDisplay");
		// Fills line0Format to line3Format; with statOnSameLine, stat 5 and statDisplay Kills,
		// {stat} becomes "5 Kills" and {statDisplay} empty. A null row blanks all four lines.
		for (int i = 0; i < 4; i++) {
			String line = config.getString("line" + i + "Format").replace("{rank}", "" + rank);
			sign.setLine(i, row == null ? "" : line.replace("{name}", "" + row[0]).replace("{stat}", sameLine ? row[1] + " " + display : row[1])
					.replace("{statDisplay}", sameLine ? "" : display));
		}
		sign.update();
		// A blanked rank keeps whatever block is above it; heads are placed only for filled ranks.
		if (row == null)
			return;
		// The head goes one block above the sign, turned to the stored facing, which must be a
		// BlockFace constant name.
		Block above = world.getBlockAt(block.getX(), block.getY() + 1, block.getZ());
		above.setType(Material.SKULL);
		Skull skull = (Skull) above.getState();
		skull.setOwner(row[0]);
		skull.setRotation(BlockFace.valueOf(config.getString(path + "facing")));
		skull.update();
	}

	@Override
	public void saveLeader() {
		try {
			config.save(file);
		} catch (IOException e) {
			System.out.println("Failed to save leaderboard " + name + ": " + e.getMessage());
		}
	}

	@Override
	public void loadLeader() {
		// copyDefaults makes the next save write every default key into the board's file, so a new
		// board's file starts complete.
		config = YamlConfiguration.loadConfiguration(file);
		config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(SolreVo.get().getResource(type + "leaderboard.yml"))));
		config.options().copyDefaults(true);
	}

	@Override
	public void deleteLeader() {
		file.delete();
	}

	@Override
	public Boolean getEnabled() {
		return config.getBoolean("enabled");
	}

	@Override
	public void setEnabled() {
		config.set("enabled", !getEnabled());
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void addSign(int id, String group, int blockx, int blocky, int blockz, String dir) {
		String path = "signs." + id + ".";
		config.set(path + "world", group);
		config.set(path + "x", blockx);
		config.set(path + "y", blocky);
		config.set(path + "z", blockz);
		config.set(path + "facing", dir);
	}

	// The sign's rank, 0 when it is not on this board.
	private int findSign(String group, int blockx, int blocky, int blockz, String dir) {
		// Only ranks 1 to hlbSize are searched, and facing is compared ignoring case.
		for (int rank = 1; rank <= config.getInt("hlbSize"); rank++) {
			String path = "signs." + rank + ".";
			if (group.equals(config.getString(path + "world")) && config.getInt(path + "x") == blockx && config.getInt(path + "y") == blocky
					&& config.getInt(path + "z") == blockz && dir.equalsIgnoreCase(config.getString(path + "facing")))
				return rank;
		}
		return 0;
	}

	@Override
	public Boolean containsSign(String group, int blockx, int blocky, int blockz, String dir) {
		return findSign(group, blockx, blocky, blockz, dir) > 0;
	}

	@Override
	public void removeSign(String group, int blockx, int blocky, int blockz, String dir) {
		config.set("signs." + findSign(group, blockx, blocky, blockz, dir), null);
	}
}
