// Bukkit API stand-in.
package org.bukkit.inventory;

public interface Inventory {
	void setItem(int index, ItemStack item);

	/**
	 * This stub fixes the size at 27 for every inventory.
	 */
	default int getSize() {
		return 27;
	}
}
