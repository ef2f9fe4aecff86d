// Stand-in for Bukkit's FileConfiguration: each call is handed to org.bspfsystems' YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bspfsystems.yamlconfiguration.file.YamlConfigurationOptions;

public abstract class FileConfiguration {
	final YamlConfiguration yaml;

	FileConfiguration(YamlConfiguration yaml) {
		this.yaml = yaml;
	}

	public YamlConfigurationOptions options() {
		return yaml.options();
	}

	public void setDefaults(FileConfiguration defaults) {
		yaml.setDefaults(defaults.yaml);
	}

	public void set(String path, Object value) {
		yaml.set(path, value);
	}

	public String getString(String path) {
		return yaml.getString(path);
	}

	public int getInt(String path) {
		return yaml.getInt(path);
	}

	public boolean getBoolean(String path) {
		return yaml.getBoolean(path);
	}

	public List<String> getStringList(String path) {
		return yaml.getStringList(path);
	}

	public void save(File file) throws IOException {
		// A parent folder that cannot be made goes unreported here, unlike Bukkit, which throws
		// IOException before writing.
		file.getAbsoluteFile().getParentFile().mkdirs();
		yaml.save(file);
	}
}
