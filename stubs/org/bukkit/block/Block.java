// Stand-in for Bukkit's Block, with what a sign or a head on it holds.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	String[] lines = { "", "", "", "" };
	String owner;
	public BlockFace face = BlockFace.NORTH;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public void setType(Material type) {
		this.type = type;
	}

	/**
	 * States here write straight into this block; Bukkit's states are snapshots applied only by
	 * update().
	 */
	public BlockState getState() {
		return type == Material.SIGN_POST ? new Sign(this) : type == Material.SKULL ? new Skull(this) : new BlockState(this);
	}

	@Override
	public String toString() {
		return world.getName() + " " + x + " " + y + " " + z;
	}
}
