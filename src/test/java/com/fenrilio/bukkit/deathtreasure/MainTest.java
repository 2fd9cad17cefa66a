/*
 * Each test builds a new StandInServer over target/classes inside a temporary folder and captures
 * everything it prints in out. The test then checks the printed text, the saved config.yml or
 * Config's static fields. start must run first, because it sets config and server, which write,
 * saved and run all use. Because run empties out before each batch, an assertion sees only that
 * batch's lines.
 */
package com.fenrilio.bukkit.deathtreasure;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

//Loads the plug-in on the stand-in server as the server does, and drives it with its console lines
public class MainTest {
	
	private static final String USAGE = "/deathtreasure [about|reload]";
	private static final String MESSAGE = "PLAYER_NAME died. Death chest CHEST_LOCATION";
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The PrintStream built on this stream flushes on each println, so every printed line is here
	 * by the time run reads it back.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;
	private File config;
	
	//Writes the data folder's config.yml unless yml is null, then enables the plug-in
	private void start(String yml) throws Exception {
		// The path assumes the name in plugin.yml is DeathTreasure, because the server puts the
		// data folder at plugins/<name> under the work folder.
		config = new File(folder.getRoot(), "plugins/DeathTreasure/config.yml");
		if(yml != null) {
			write(yml);
		}
		// Building the server enables the plug-in right away, so any config must already be on
		// disk before this line for enable to read it.
		server = new StandInServer(new File("target/classes"), folder.getRoot(), new PrintStream(out, true));
	}
	
	private void write(String yml) throws Exception {
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), yml.getBytes());
	}
	
	private Map<String, Object> saved() throws Exception {
		return new Yaml().load(new FileReader(config));
	}
	
	//Runs console lines and returns what they printed
	private String run(String... lines) throws Exception {
		out.reset();
		for(String line: lines) {
			server.console(line);
		}
		return out.toString();
	}
	
	//Gathers the amounts put in the chests, by item
	private Map<String, TreeSet<Integer>> amounts(String printed) {
		Map<String, TreeSet<Integer>> amounts = new TreeMap<String, TreeSet<Integer>>();
		// A line such as "chest 10,64,-4 slot 3: DIAMOND x2" adds 2 to the set under DIAMOND, and
		// repeated amounts collapse into one entry.
		for(Matcher slot = Pattern.compile("slot \\d: (\\w+) x(\\d+)").matcher(printed); slot.find(); ) {
			amounts.computeIfAbsent(slot.group(1), item -> new TreeSet<Integer>()).add(Integer.parseInt(slot.group(2)));
		}
		return amounts;
	}
	
	@Test
	public void enableWritesTheDefaultConfig() throws Exception {
		start(null);
		assertEquals(new Yaml().<Map<String, Object>>load(getClass().getResourceAsStream("/config.yml")), saved());
	}
	
	@Test
	public void enableUpgradesAVersion1ConfigInTheDataFolder() throws Exception {
		start("ondeathannounce: false\nitemsperchest: 2\nitems: [264, 4]\n");
		// The upgrade must go only to the data folder, not to a config.yml in the working
		// directory.
		assertFalse(new File("config.yml").exists());
		// A version 1 file has no configversion key. The upgrade keeps its three values and adds
		// version 3, the default stack caps and the default message.
		assertEquals(new Yaml().<Map<String, Object>>load("{configversion: 3, ondeathannounce: false, itemsperchest: 2, items: [264, 4],"
				+ " max-block-stack-size: 64, max-food-stack-size: 32, max-ingot-stack-size: 16, custom-death-message: " + MESSAGE + "}"), saved());
	}
	
	@Test
	public void reloadRereadsAndUpgradesAVersion2Config() throws Exception {
		start(null);
		// The file is written after enable, so only the reload command can bring these values in,
		// and the old message is expected to be replaced by the version 3 default.
		write("configversion: 2\nitemsperchest: 5\nmax-block-stack-size: 8\ncustom-death-message: old\n");
		assertEquals("console got: Death Treasure Config Reloaded\n", run("deathtreasure reload"));
		assertEquals(5, Config.itemsPerChest);
		assertEquals(8, Config.maxBlocks);
		assertEquals(3, Config.configversion);
		assertEquals(MESSAGE, Config.customDeathMessage);
	}
	
	@Test
	public void commandGivesTheAboutTextOrTheUsage() throws Exception {
		start(null);
		String about = new Main().about;
		assertEquals("console got: " + about + "\n", run("deathtreasure"));
		run("join Alex deathtreasure.about", "join Bob");
		// Alex holds only deathtreasure.about, so only the bare about succeeds. Reload, an unknown
		// word (echoed first) and about with an extra argument all end in the usage, and Bob with
		// no permissions gets the usage too.
		assertEquals("Alex got: " + about + "\nAlex got: " + USAGE + "\nAlex got: foo\nAlex got: " + USAGE + "\nAlex got: " + USAGE
				+ "\nBob got: " + USAGE + "\n", run("Alex deathtreasure about", "Alex deathtreasure reload", "Alex deathtreasure foo",
				"Alex deathtreasure about now", "Bob deathtreasure"));
	}
	
	@Test
	public void deathLeavesAChestOfDifferentItemsAndTellsPickupHolders() throws Exception {
		start(null);
		String printed = run("join Steve deathtreasure.drop deathtreasure.pickup", "join Alex", "kill Steve 10.5 64 -3.2");
		// The death point 10.5, 64, -3.2 floors to block 10,64,-4, so the chest goes there. Three
		// slots are filled, and only Steve, who holds pickup, is told.
		assertTrue(printed, printed.matches("block 10,64,-4 set to CHEST\n(chest 10,64,-4 slot \\d: \\w+ x\\d+\n){3}"
				+ "Steve got: Steve died. Death chest @X:10 Y:64 Z:-4\n"));
		assertEquals(3, amounts(printed).size());
		// Alex lacks deathtreasure.drop, so his death is expected to print nothing at all.
		assertEquals("", run("kill Alex 0 0 0"));
	}
	
	@Test
	public void amountsStayWithinTheirCapsOrTheStackSizeAndAnnounceOffTellsNobody() throws Exception {
		// Id 9999 has no material, and the sword stacks to 1. That leaves the caps 2, 3 and 4 for
		// the cobblestone, apple and diamond amounts checked below.
		start("configversion: 3\nondeathannounce: false\nitemsperchest: 1\nitems: [4, 260, 264, 276, 9999]\n"
				+ "max-block-stack-size: 2\nmax-food-stack-size: 3\nmax-ingot-stack-size: 4\n");
		String[] kills = new String[200];
		// Two hundred deaths with one item each make it very likely that every amount from 1 up to
		// each cap appears.
		Arrays.fill(kills, "kill Steve 0 0 0");
		run("join Steve deathtreasure.drop deathtreasure.pickup");
		String printed = run(kills);
		assertFalse(printed.contains("got:"));
		assertEquals("{APPLE=[1, 2, 3], COBBLESTONE=[1, 2], DIAMOND=[1, 2, 3, 4], DIAMOND_SWORD=[1]}", amounts(printed).toString());
		// An ingot cap of 0 is expected to stop the 16 default from applying, so some diamond
		// amount over these kills goes above 16.
		write("configversion: 3\nitemsperchest: 1\nitems: [264]\nmax-ingot-stack-size: 0\n");
		run("deathtreasure reload");
		assertTrue(amounts(run(kills)).get("DIAMOND").last() > 16);
	}
}
