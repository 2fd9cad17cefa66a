// Bukkit API stand-in: the materials the default config.yml lists.
package org.bukkit;

public enum Material {
	/**
	 * Only nine materials exist here, so ids Bukkit knows beyond these give null.
	 */
	COBBLESTONE(4), LOG(17), CHEST(54), APPLE(260), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), DIAMOND_SWORD(276), BREAD(297);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}

	public boolean isBlock() {
		return id < 256;
	}

	public boolean isEdible() {
		return this == APPLE || this == BREAD;
	}

	public int getMaxStackSize() {
		return this == DIAMOND_SWORD ? 1 : 64;
	}
}
