// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File dataFolder;
	private File configFile;
	private FileConfiguration config;

	public final void initialize(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
		configFile = new File(dataFolder, "config.yml");
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return Logger.getLogger(dataFolder.getName());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try (InputStream saved = configFile.exists() ? new FileInputStream(configFile) : null; InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			config = new FileConfiguration(saved, defaults);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			// This throws here, whereas Bukkit logs the failure and goes on.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * This writes defaults and values through SnakeYAML, whereas Bukkit copies the bundled
	 * config.yml file byte for byte.
	 */
	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			dataFolder.mkdirs();
			getConfig().options().copyDefaults(true);
			saveConfig();
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
