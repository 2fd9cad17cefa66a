// Bukkit API stand-in.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	File getDataFolder();
	FileConfiguration getConfig();
	void reloadConfig();
	void saveConfig();
}
