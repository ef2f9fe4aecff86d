// Stand-in for Bukkit's Sign block state.
package org.bukkit.block;

public class Sign extends BlockState {
	Sign(Block block) {
		super(block);
	}

	public void setLine(int index, String line) {
		block.lines[index] = line;
	}

	public org.bukkit.material.Sign getData() {
		return new org.bukkit.material.Sign(block.face);
	}

	/**
	 * Only prints; setLine already changed the block.
	 */
	public boolean update() {
		System.out.println("sign " + block + ": " + String.join(" | ", block.lines));
		return true;
	}
}
