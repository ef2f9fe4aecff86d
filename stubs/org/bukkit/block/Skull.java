// Stand-in for Bukkit's Skull block state, a player head.
package org.bukkit.block;

public class Skull extends BlockState {
	Skull(Block block) {
		super(block);
	}

	public boolean setOwner(String owner) {
		block.owner = owner;
		return true;
	}

	public void setRotation(BlockFace rotation) {
		block.face = rotation;
	}

	public boolean update() {
		System.out.println("head " + block + ": " + block.owner + " " + block.face);
		return true;
	}
}
