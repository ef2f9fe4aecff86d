/*
 * Turns a placed sign whose first line is [hlb], in any case, into a leaderboard sign: line two
 * names the board and line three its rank, and the world, coordinates and facing are stored and
 * saved at once. Breaking a sign removes it from every board that recorded the same spot and
 * facing.
 */
package com.solrevo.solrevo.listeners;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;

import com.solrevo.solrevo.LeaderBoard;
import com.solrevo.solrevo.SolreVo;

/**
 * A sign reading [hlb], a board and a rank is that board's sign until it is broken.
 */
public class BlockListener implements Listener {

	@EventHandler
	public void onSignChange(SignChangeEvent event) {
		Player player = event.getPlayer();
		if (!event.getLine(0).equalsIgnoreCase("[hlb]"))
			return;
		LeaderBoard board = SolreVo.getLC().getLeaders().get(event.getLine(1));
		if (!player.hasPermission("hlb.admin")) {
			player.sendMessage(ChatColor.RED + "YOU DO NOT HAVE PERMISSION TO USE THAT COMMAND");
		} else if (board == null) {
			player.sendMessage(ChatColor.RED + "There is no leaderboard named " + event.getLine(1) + "!");
		} else if (!event.getLine(2).matches("\\d+")) {
			player.sendMessage(ChatColor.RED + "The third line must be a rank number!");
		} else {
			Block block = event.getBlock();
			board.addSign(Integer.parseInt(event.getLine(2)), block.getWorld().getName(), block.getX(), block.getY(), block.getZ(), facing(block));
			board.saveLeader();
			player.sendMessage(ChatColor.GREEN + "Leaderboard sign added!");
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Block block = event.getBlock();
		if (!(block.getState() instanceof Sign))
			return;
		String world = block.getWorld().getName();
		String dir = facing(block);
		// Checks every board, since two boards may record the same spot.
		for (LeaderBoard board : SolreVo.getLC().getLeaders().values()) {
			if (board.containsSign(world, block.getX(), block.getY(), block.getZ(), dir)) {
				board.removeSign(world, block.getX(), block.getY(), block.getZ(), dir);
				board.saveLeader();
				event.getPlayer().sendMessage(ChatColor.GREEN + "Leaderboard sign removed!");
			}
		}
	}

	private String facing(Block block) {
		// The facing as a BlockFace constant name such as NORTH, which findSign must match.
		return ((org.bukkit.material.Sign) ((Sign) block.getState()).getData()).getFacing().name();
	}
}
