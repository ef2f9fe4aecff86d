// Stand-in for the statistics client MetricsLite, whose server cannot be had: it sends nothing.
package com.solrevo.solrevo;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class MetricsLite {
	public MetricsLite(JavaPlugin plugin) throws IOException {
	}

	public boolean start() {
		return false;
	}
}
