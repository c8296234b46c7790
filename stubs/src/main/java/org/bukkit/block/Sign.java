// Stand-in for the Bukkit API (not the real library): a sign snapshot; update() writes its lines back.
package org.bukkit.block;

public class Sign extends BlockState {
	private final String[] lines = {"", "", "", ""};

	public Sign(Block block, String[] lines) {
		super(block, block.getTypeId(), block.getData());
		if (lines != null) for (int i = 0; i < 4 && i < lines.length; i++) setLine(i, lines[i]);
	}
	public String[] getLines() { return lines.clone(); }
	public String getLine(int i) { return lines[i]; }
	public void setLine(int i, String line) { lines[i] = line == null ? "" : line; }

	/** Writes the lines to the world; false when the block is no sign any more. */
	public boolean update() {
		Block b = getBlock();
		return b.getWorld().nms().setSignLines(b.getX(), b.getY(), b.getZ(), lines);
	}
}
