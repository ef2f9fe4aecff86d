// Stand-in for Bukkit's CommandSender: an operator has every permission. Messages are printed.
package org.bukkit.command;

public class CommandSender {
	private final boolean op;

	public CommandSender(boolean op) {
		this.op = op;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public void sendMessage(String message) {
		System.out.println(message + "\u001B[0m");
	}
}
