package me.pelmeto.timechat;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One shared holder of the plugin's config.yml and of playerdata.yml, each player's name and
 * TimeZone by UUID.
 */
public class SettingsManager {

	private static SettingsManager instance = new SettingsManager();

	private JavaPlugin plugin;
	private File playerDataFile;
	private FileConfiguration playerData;

	public static SettingsManager getInstance() {
		return instance;
	}

	public void setup(JavaPlugin plugin) {
		this.plugin = plugin;
		playerDataFile = new File(plugin.getDataFolder(), "playerdata.yml");
		playerData = YamlConfiguration.loadConfiguration(playerDataFile);
	}

	// The plugin's own configuration, asked for each time, so what /timechat setformat saves and
	// what a reload reads is what chat uses.
	public FileConfiguration getConfig() {
		return plugin.getConfig();
	}

	public void reloadConfig() {
		plugin.reloadConfig();
	}

	public FileConfiguration getPlayerData() {
		return playerData;
	}

	public void savePlayerData() {
		try {
			playerData.save(playerDataFile);
		} catch (IOException e) {
			Bukkit.getServer().getLogger().severe("[TimeChat] Could not save playerdata.yml: " + e.getMessage());
		}
	}
}
