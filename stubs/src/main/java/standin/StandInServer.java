// CraftBukkit server stand-in: runs one plug-in on console lines and prints what it does.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
	private final PrintStream out;
	private final Map<?, ?> commands;
	private final JavaPlugin plugin;
	private final Map<String, Sender> players = new LinkedHashMap<String, Sender>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Sender console = new Sender("console", null);

	public StandInServer(File pluginFile, File workDir, PrintStream out) throws Exception {
		this.out = out;
		ClassLoader loader = new URLClassLoader(new URL[] { pluginFile.toURI().toURL() }, getClass().getClassLoader());
		Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		commands = (Map<?, ?>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		plugin.initialize(this, new File(workDir, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	public void console(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join")) {
			players.put(words[1], new Sender(words[1], Arrays.asList(words).subList(2, words.length)));
		} else if (words[0].equals("kill")) {
			Sender player = players.get(words[1]);
			// A kill only fires the event: nothing drops, and the player stays in the online list.
			player.location = new Location(StandInBlock::new, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			PlayerDeathEvent event = new PlayerDeathEvent(player);
			for (Listener listener : listeners) {
				for (Method method : listener.getClass().getMethods()) {
					// Dispatch calls every public @EventHandler method whose first parameter is
					// PlayerDeathEvent, in registration order, with none of Bukkit's priorities or
					// cancellation.
					if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == PlayerDeathEvent.class) {
						method.invoke(listener, event);
					}
				}
			}
		} else {
			Sender sender = players.containsKey(words[0]) ? players.get(words[0]) : console;
			words = sender == console ? words : Arrays.copyOfRange(words, 1, words.length);
			Map<?, ?> command = (Map<?, ?>) commands.get(words[0]);
			if (command == null) {
				sender.sendMessage("Unknown command: " + words[0]);
			} else if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
			}
		}
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public PluginManager getPluginManager() {
		// This ignores the plugin argument and keeps all listeners in one list, which can never be
		// unregistered.
		return (listener, plugin) -> listeners.add(listener);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File(args[0]), new File("."), System.out);
		for (Scanner in = new Scanner(System.in); in.hasNextLine();) {
			server.console(in.nextLine());
		}
		server.plugin.onDisable();
	}

	private class Sender implements Player {
		private final String name;
		private final List<String> permissions;
		private Location location;

		Sender(String name, List<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		public boolean hasPermission(String permission) {
			// A null list, as the console has, grants everything, while a joined player holds only
			// the names listed, with no defaults from plugin.yml or op status as in Bukkit.
			return permissions == null || permissions.contains(permission);
		}

		public void sendMessage(String message) {
			out.println(name + " got: " + message);
		}

		public Location getLocation() {
			return location;
		}

		public String getPlayerListName() {
			return name;
		}
	}

	private class StandInBlock implements Block {
		private final Location location;

		StandInBlock(Location location) {
			this.location = location;
		}

		public void setType(Material type) {
			out.println("block " + this + " set to " + type);
		}

		public int getX() {
			return location.getBlockX();
		}

		public int getY() {
			return location.getBlockY();
		}

		public int getZ() {
			return location.getBlockZ();
		}

		public BlockState getState() {
			return (Chest) () -> (index, item) -> out.println("chest " + this + " slot " + index + ": " + item);
		}

		public String toString() {
			return getX() + "," + getY() + "," + getZ();
		}
	}
}
