// Bukkit API stand-in: top-level YAML keys, through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfiguration(InputStream file, InputStream defaults) {
		read(file, values);
		read(defaults, this.defaults);
	}

	private static void read(InputStream in, Map<String, Object> into) {
		Map<String, Object> yaml = in == null ? null : new Yaml().<Map<String, Object>>load(in);
		if (yaml != null) {
			into.putAll(yaml);
		}
	}

	/**
	 * Only top-level keys work here: a dotted path is one literal key, unlike Bukkit, which walks
	 * nested sections.
	 */
	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public boolean isSet(String path) {
		return values.containsKey(path);
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		// A non-string value throws ClassCastException here, unlike Bukkit, which returns its
		// toString.
		return (String) get(path);
	}

	@SuppressWarnings("unchecked")
	public List<Integer> getIntegerList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<Integer>) value : new ArrayList<Integer>();
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public FileConfigurationOptions options() {
		return options;
	}

	public void save(File file) throws IOException {
		Map<String, Object> saved = new LinkedHashMap<String, Object>();
		if (options.copyDefaults()) {
			saved.putAll(defaults);
		}
		saved.putAll(values);
		Files.write(file.toPath(), new Yaml().dump(saved).getBytes("UTF-8"));
	}
}
