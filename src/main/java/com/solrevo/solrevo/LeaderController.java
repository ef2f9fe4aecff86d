package com.solrevo.solrevo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The boards by name. Updates run off the main thread, hence the concurrent map.
 */
public class LeaderController {
	private final Map<String, LeaderBoard> leaders = new ConcurrentSkipListMap<String, LeaderBoard>();

	public LeaderController() {
		loadLeaderBoards();
	}

	// Loads every <name>_<type>.yml in Leaderboards, in place of the boards held.
	public void loadLeaderBoards() {
		leaders.clear();
		File[] files = new File(SolreVo.get().getDataFolder(), "Leaderboards").listFiles();
		if (files == null)
			return;
		for (File file : files) {
			String name = file.getName();
			if (name.matches(".+_(sql|ffs)\\.yml"))
				addLeader(name.substring(0, name.length() - 8), name.substring(name.length() - 7, name.length() - 4));
		}
	}

	// Null for a type other than sql or ffs.
	public LeaderBoard addLeader(String name, String type) {
		if (!type.matches("sql|ffs"))
			return null;
		LeaderBoard board = new FileLeaderBoard(name, type);
		board.loadLeader();
		leaders.put(name, board);
		return board;
	}

	public Map<String, LeaderBoard> getLeaders() {
		return leaders;
	}

	public void updateLeaderBoards() {
		for (LeaderBoard board : leaders.values()) {
			if (board.getEnabled())
				board.dataQuery();
		}
	}

	public void saveLeaderBoards() {
		for (LeaderBoard board : leaders.values())
			board.saveLeader();
	}
}
