// Stand-in for Bukkit's YamlConfiguration. A missing file gives an empty configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;

/**
 * Each factory wraps a configuration parsed by the bspfsystems YAML library rather than Bukkit's
 * own parser.
 */
public class YamlConfiguration extends FileConfiguration {
	YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml) {
		super(yaml);
	}

	public static YamlConfiguration loadConfiguration(File file) {
		return file.exists() ? new YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration.loadConfiguration(file))
				: new YamlConfiguration(new org.bspfsystems.yamlconfiguration.file.YamlConfiguration());
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		return new YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration.loadConfiguration(reader));
	}
}
