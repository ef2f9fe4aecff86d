/*
 * Runs /hlb by matching the lowercased first word joined with the argument count, so create takes
 * exactly three words, delete and toggle two, list and reload one, and any other shape prints the
 * usage line. Every branch first needs hlb.admin, and each change reaches disk at once.
 */
package com.solrevo.solrevo.commands;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import com.solrevo.solrevo.LeaderBoard;
import com.solrevo.solrevo.LeaderController;
import com.solrevo.solrevo.NameFetcher;
import com.solrevo.solrevo.SolreVo;

/**
 * /hlb create, delete, toggle, list and reload.
 */
public class MainCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		LeaderController lc = SolreVo.getLC();
		// For "/hlb create a sql" this is "create 3"; with no arguments it is " 0".
		String sub = (args.length > 0 ? args[0].toLowerCase() : "") + " " + args.length;
		// Looked up once up front so create can refuse a taken name and delete or toggle a missing
		// one.
		LeaderBoard board = args.length > 1 ? lc.getLeaders().get(args[1]) : null;
		if (!sender.hasPermission("hlb.admin")) {
			sender.sendMessage(ChatColor.RED + "YOU DO NOT HAVE PERMISSION TO USE THAT COMMAND");
		} else if (sub.equals("list 1")) {
			for (Map.Entry<String, LeaderBoard> entry : lc.getLeaders().entrySet())
				sender.sendMessage(ChatColor.GREEN + entry.getKey() + " (" + entry.getValue().getType() + "): " + (entry.getValue().getEnabled() ? "enabled" : "disabled"));
		} else if (sub.equals("reload 1")) {
			// Config first, then the database settings and name cache, then every board is reread
			// from its file.
			SolreVo.get().reloadConfig();
			SolreVo.reloadDB();
			NameFetcher.invalidateCache();
			lc.loadLeaderBoards();
			sender.sendMessage(ChatColor.GREEN + "Leaderboards reloaded!");
		} else if (sub.equals("create 3") && board != null) {
			sender.sendMessage(ChatColor.RED + "A leaderboard named " + args[1] + " already exists!");
		} else if (sub.equals("create 3")) {
			board = lc.addLeader(args[1], args[2]);
			// A null board means a type other than sql or ffs, so nothing is written.
			if (board != null)
				board.saveLeader();
			sender.sendMessage(board == null ? ChatColor.RED + "The type must be sql or ffs!" : ChatColor.GREEN + "Leaderboard " + args[1] + " created!");
		} else if (sub.matches("(delete|toggle) 2") && board == null) {
			sender.sendMessage(ChatColor.RED + "There is no leaderboard named " + args[1] + "!");
		} else if (sub.equals("delete 2")) {
			board.deleteLeader();
			lc.getLeaders().remove(args[1]);
			sender.sendMessage(ChatColor.GREEN + "Leaderboard " + args[1] + " deleted!");
		} else if (sub.equals("toggle 2")) {
			board.setEnabled();
			board.saveLeader();
			sender.sendMessage(ChatColor.GREEN + "Leaderboard " + args[1] + " is now " + (board.getEnabled() ? "enabled" : "disabled") + "!");
		} else {
			sender.sendMessage(ChatColor.RED + "USAGE: /hlb create <name> <sql|ffs>, delete|toggle <name>, list, reload");
		}
		return true;
	}
}
