package com.fenrilio.bukkit.deathtreasure;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

//extends allows us to use bukkit, implements/Listener allows us to process events from bukkits event api
public class Main extends JavaPlugin implements Listener {
	
	public String about = "Death Treasure Plugin 0.1.5.2 (Beta)\nCreated by deathtreasure.example for CB 1.7.2 R0.4";
	public Server server;
	public Logger logger;
	
	/**
	 * Returns the server's current online players; server is null until onEnable has run.
	 */
	public Player[] onlinePlayers() {
		return this.server.getOnlinePlayers();
	}
	
	public void onDisable() {
		super.onDisable();
	}
	
	public void onEnable() {
		super.onEnable();
		server = getServer();
		logger = getLogger();
		
		//Save a default config if there is not one.
		saveDefaultConfig();
		
		//Loads the config from file to memory
		Config.loadConfig(this, logger);
		
		// Registers this class as its own listener so onPlayerDeathEvent receives deaths.
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	//Handles the about and reload commands
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender.hasPermission("deathtreasure.about")) {
			//get the argument length
            switch(args.length){
            //if there are no extra args
            case 0:
                sender.sendMessage(about);
                return true;
           //if there is 1 extra args
            case 1:
                if(args[0].equalsIgnoreCase("about")) {
                    sender.sendMessage(about);
                    return true;
                }
                
                // Without the reload permission the switch is left and false is returned, so the
                // usage text is shown.
                if(args[0].equalsIgnoreCase("reload")) {
					if(sender.hasPermission("deathtreasure.about.reload")) {
						Config.loadConfig(this, logger);
						sender.sendMessage("Death Treasure Config Reloaded");
						return true;
					}
					break;
				}
                
                sender.sendMessage(args[0]);
                
            }
            
        }
        // Senders lacking deathtreasure.about, or giving two or more arguments, end up here.
        return false;
	}
	
	//Listens for the player dying
	@EventHandler
	public void onPlayerDeathEvent(PlayerDeathEvent event) {
		if(event.getEntity().hasPermission("deathtreasure.drop")) {
			Location loc = event.getEntity().getLocation();
			World world = loc.getWorld();
			Block block = world.getBlockAt(loc);		
			// Overwrites whatever block is at the death position with a chest.
			block.setType(Material.CHEST);
			
			int x = block.getX();
			int y = block.getY();
			int z = block.getZ();
			
			Chest dtchest = (Chest) block.getState();
			Random rand = new Random();
			
			List<Integer> itemIdsUsed = new ArrayList<Integer>();
			int amount = 1;
			// Stops at the chest's last slot, and at once on an empty items list.
			for (int i = 0; i < Config.itemsPerChest && i < dtchest.getInventory().getSize() && !Config.items.isEmpty(); i++ ) {
				int attempts = 0;
				int itemIdPicked = rand.nextInt(Config.items.size());

				//Try a limited number of times to avoid picking an item already used
				if(i!=0) {
					// Retries are capped at the list size, so when itemsperchest exceeds the list
					// length, repeats are allowed instead of looping forever.
					while(itemIdsUsed.contains(itemIdPicked) && attempts<Config.items.size()){
						itemIdPicked = rand.nextInt(Config.items.size());
						attempts++;
					}
				}
				
				itemIdsUsed.add(itemIdPicked);				
				
				int itemId = Config.items.get( itemIdPicked );
				// The configured list holds numeric material IDs; an ID that matches no material
				// leaves its slot empty.
				Material item = Material.getMaterial(itemId);
				if(item == null) {
					continue;
				}
				
				//Random drop amount, capped per item kind by the configured max stack sizes
				if(item.isBlock() && Config.maxBlocks!=0) {
					// nextInt(n) gives 0 to n-1, so after the increment the amount is 1 to n; with
					// maxBlocks 64 that is 1 to 64.
					amount =   rand.nextInt(Config.maxBlocks);
					amount++; //Don't want 0 drops
				} else if(item.isEdible() && Config.maxFood!=0) {
					amount =   rand.nextInt(Config.maxFood);
					amount++; //Don't want 0 drops
				} else if(item.getMaxStackSize()!=1 && Config.maxIngots!=0) {
					amount =  rand.nextInt(Config.maxIngots);
					amount++; //Don't want 0 drops
				} else {
					amount =  rand.nextInt(item.getMaxStackSize());
					amount++; //Don't want 0 drops
				}
				
				//Add item to the chest
				dtchest.getInventory().setItem(i, new ItemStack(item, amount)  );
			}
			
			if(Config.onDeathAnnounce) {
				for(Player player: this.getServer().getOnlinePlayers()) {
					if(player.hasPermission("deathtreasure.pickup")) {
						// Only players with pickup permission get the message; the placeholders
						// are swapped for the dead player's list name and the chest's block
						// coordinates.
						String mess = Config.customDeathMessage.replace("PLAYER_NAME", event.getEntity().getPlayerListName());
						mess = mess.replace("CHEST_LOCATION", "@X:" + x + " Y:" + y + " Z:" + z);
						player.sendMessage(mess);
					}
				}
			}
		}
	}

}
