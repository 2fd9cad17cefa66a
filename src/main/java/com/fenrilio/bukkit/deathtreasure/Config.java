/*
 * Loads the plugin's settings into static fields that the rest of the plugin reads, upgrading an
 * older config file one version at a time before reading. Each upgrade step writes its new keys,
 * raises configversion and saves, and the next step checks the raised version, so the steps must
 * stay in ascending order. The fields hold nothing useful until loadConfig has run; calling it
 * again re-reads everything from disk.
 */
package com.fenrilio.bukkit.deathtreasure;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class Config {
	
	//Plugin Config variables
	public static int configversion;
	public static String customDeathMessage;
	public static boolean onDeathAnnounce;
	public static int itemsPerChest;
	public static List<Integer> items;
	public static int maxBlocks;
	public static int maxFood;
	public static int maxIngots;
	
	//Method to read the config.yml file
	public static void loadConfig(Plugin plugin, Logger logger) {
		plugin.reloadConfig();
		logger.info("Loading Configuration");
		
		//Check Config Version if doesn't exist then set as 1
		if(!plugin.getConfig().isSet("configversion")) {
			// A missing key counts as version 1, so both upgrade steps run and the file ends at
			// version 3.
			configversion=1;
		} else { configversion = plugin.getConfig().getInt("configversion"); }
		
		//In case anyone is using the older config we will need to update it.
		//Config 2 Update added the following: "max-block-stack-size: 64", "max-food-stack-size: 32",
		// "max-ingot-stack-size: 16", and "custom-death-message: ", as well as configversion: 2
		if(configversion<2) {
			logger.info("Configuration version " + configversion + " outdated, updating...");
			// Copies default values into the loaded config for keys the file lacks, so the saved
			// file gains them.
			plugin.getConfig().options().copyDefaults(true);
			plugin.saveConfig();
			plugin.getConfig().set("max-block-stack-size", 64);
			plugin.getConfig().set("max-food-stack-size", 32);
			plugin.getConfig().set("max-ingot-stack-size", 16);
			// This text never survives a full upgrade, because the version becomes 2 and the
			// version-3 step then overwrites it.
			plugin.getConfig().set("custom-death-message", "Changing plugin has no effect right now");
			plugin.getConfig().set("configversion", 2);
			logger.info("Saving updated configuration");
			plugin.saveConfig();
			// Re-reading the saved version is what lets the next step decide whether it still
			// applies.
			configversion = plugin.getConfig().getInt("configversion");
			File conf = new File(plugin.getDataFolder(), "config.yml");
			try {
				plugin.getConfig().save(conf);
				logger.info("Updated configuration to version " + configversion );
			} catch (IOException e) {
				logger.severe("FAILED to overwrite config.yml with updated version");
			}
		}
		
		//Config 3 Update added the following: "custom-death-message: " as well as configversion: 3
		if(configversion<3) {
			logger.info("Configuration version " + configversion + " outdated, updating...");
			plugin.getConfig().options().copyDefaults(true);
			plugin.saveConfig();
			// PLAYER_NAME and CHEST_LOCATION are tokens that the death announcement replaces with
			// the player's list name and the chest coordinates.
			plugin.getConfig().set("custom-death-message", "PLAYER_NAME died. Death chest CHEST_LOCATION");
			plugin.getConfig().set("configversion", 3);
			logger.info("Saving updated configuration");
			plugin.saveConfig();
			configversion = plugin.getConfig().getInt("configversion");
			File conf = new File(plugin.getDataFolder(), "config.yml");
			try {
				plugin.getConfig().save(conf);
				logger.info("Updated configuration to version " + configversion );
			} catch (IOException e) {
				logger.severe("FAILED to overwrite config.yml with updated version");
			}
		}
		
		
		//Reload the saved configuration before reading the values
		plugin.reloadConfig();
		
		// The values are read only after the reload, so they reflect any upgrade just saved.
		onDeathAnnounce = plugin.getConfig().getBoolean("ondeathannounce");
		itemsPerChest = plugin.getConfig().getInt("itemsperchest");
		items = plugin.getConfig().getIntegerList("items");
		
		// A stack size of 0 makes the drop code skip that cap and fall through to the next rule.
		maxBlocks = plugin.getConfig().getInt("max-block-stack-size");
		maxFood = plugin.getConfig().getInt("max-food-stack-size");
		maxIngots = plugin.getConfig().getInt("max-ingot-stack-size");
		customDeathMessage = plugin.getConfig().getString("custom-death-message");
		
		configversion = plugin.getConfig().getInt("configversion");
		logger.info("Configuration version " + configversion + " Loaded");
	}
}
