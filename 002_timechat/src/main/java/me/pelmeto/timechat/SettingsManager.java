package me.pelmeto.timechat;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One shared way to the plugin's config.yml, for the chat listener.
 */
public class SettingsManager {

	private static SettingsManager instance = new SettingsManager();

	private JavaPlugin plugin;

	public static SettingsManager getInstance() {
		return instance;
	}

	public void setup(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	// Asked for each time, so after TimeChat's reloadConfig() chat reads the new configuration.
	public FileConfiguration getConfig() {
		return plugin.getConfig();
	}
}
