// Stand-in for Bukkit's ChatColor, as ANSI codes.
package org.bukkit;

public enum ChatColor {
	RED("\u001B[31m"), GREEN("\u001B[32m");

	private final String code;

	ChatColor(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
