// Stand-in for Bukkit's scheduler: tasks run at once, repeating ones then every period (50 ms a tick).
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Timer timer = new Timer(true);

	public void runTask(JavaPlugin plugin, Runnable task) {
		task.run();
	}

	public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
		task.run();
	}

	public void runTaskTimerAsynchronously(JavaPlugin plugin, final Runnable task, long delay, long period) {
		task.run();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				task.run();
			}
		}, period * 50, period * 50);
	}

	public void cancelTasks(JavaPlugin plugin) {
		timer.cancel();
	}
}
