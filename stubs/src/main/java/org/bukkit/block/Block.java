// Bukkit API stand-in.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
	void setType(Material type);
	int getX();
	int getY();
	int getZ();
	BlockState getState();
}
