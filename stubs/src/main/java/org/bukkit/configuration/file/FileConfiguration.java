// Stand-in for the Bukkit API's FileConfiguration: a YAML file read with SnakeYAML, walked by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Object root;

	public FileConfiguration(File file) throws IOException {
		try ( Reader reader = new FileReader(file, StandardCharsets.UTF_8) ) {
			root = new Yaml().load(reader);
		}
	}

	private Object get(String path) {
		Object node = root;
		for ( String key : path.split("\\.") ) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if ( get(path) instanceof List<?> items ) {
			for ( Object item : items ) {
				// Every item is turned into text, maps and nulls included. Bukkit's getStringList
				// keeps only strings and primitive wrappers.
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

}
