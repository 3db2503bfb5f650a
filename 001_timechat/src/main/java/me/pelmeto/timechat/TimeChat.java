/*
 * Handles the /timechat command for players: it shows help, stores a chat time format in the
 * plugin config, stores a per-player time zone in the shared player data, or reloads the config.
 * onEnable writes the default config, prepares the shared SettingsManager and registers the chat
 * listener, which reads the same timeFormat and TimeZone keys these subcommands write.
 */
package me.pelmeto.timechat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TimeChat extends JavaPlugin{
	
	
	/**
	 * Comes from the same getInstance accessor used by TimeChatEvents, so both classes read and
	 * write player data through whatever object it returns.
	 */
	SettingsManager settings = SettingsManager.getInstance();
	
	@Override
	public void onEnable() {
		
		// Bukkit writes the bundled config.yml only when none exists yet, so the file is there
		// before settings.setup runs.
		this.saveDefaultConfig();
		settings.setup(this);
		
		// Registered after setup, so chat and join handlers never run before the settings are
		// prepared.
		Bukkit.getServer().getPluginManager().registerEvents(new TimeChatEvents(), this);

		Bukkit.getServer().getLogger().info("[TimeChat] has bean Enabled!");
	}
	
	@Override
	public void onDisable() {
		Bukkit.getServer().getLogger().info("[TimeChat] has bean Disabled!");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Console senders are rejected up front because every subcommand works with a player's
		// UUID or permissions.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command.");
			return true;
		}
		Player p = (Player)sender;
		
		// Whatever command name arrives, the method returns true, so Bukkit never prints a usage
		// message for it.
		if (cmd.getName().equalsIgnoreCase("timechat")) {
			
			
			// help / view current version ....
			if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
				
				p.sendMessage(ChatColor.GRAY + "" + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "===========o0o===========");
				p.sendMessage(ChatColor.AQUA + "This plugin shows the time before an ChatMessage");
				p.sendMessage(ChatColor.AQUA + "If you found any bugs or have Ideas please let me know!");
				p.sendMessage(ChatColor.GREEN + "/TimeChat " + ChatColor.WHITE + "- Shows an help menu.");
				p.sendMessage(ChatColor.GREEN + "/TimeChat setformat <Format>" + ChatColor.WHITE + "- Sets the time format.");
				p.sendMessage(ChatColor.GREEN + "/TimeChat settimezone <TimeZone> " + ChatColor.WHITE + "- Sets your TimeZone.");
				p.sendMessage(ChatColor.GREEN + "/TimeChat reload" + ChatColor.WHITE + "- Reloads the config.");
				p.sendMessage(ChatColor.YELLOW + "Version: 1.0");
				p.sendMessage(ChatColor.YELLOW + "Plugin made by Pinecrest!");
				
				return true;
			}
			// Set the time format
			else if (args[0].equalsIgnoreCase("setformat")) {

				if (!p.hasPermission("timechat.setformat")) {
					p.sendMessage(ChatColor.RED + "You do not have permissions to do that."); return true;
				}			
				
				// At least one word must follow setformat, otherwise there is nothing to store.
				if (args.length < 2) {
					p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "/timechat setformat <Your Format>."); 
					return true;
				}
				
				String sformat = "";
				
				// Rejoins the words with a space after each one, so "setformat [%hour%:%min%]
				// %player%:" stores "[%hour%:%min%] %player%: ", including the final space.
				for (int i = 1; i < args.length; i++) {
					
					sformat += args[i] + " ";
				}

				// The format is saved with its raw '&' codes; only the echoed copy below is
				// converted to section signs for display.
				getConfig().set("timeFormat", sformat);
				saveConfig();
				sformat = sformat.replaceAll("&", "\u00a7");
				p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.GREEN + "You have successfully set the format to: " + ChatColor.RED + sformat + ".");
				return true;
			}
			// Set your personal timezone.
			else if (args[0].equalsIgnoreCase("settimezone")) {

				if (!p.hasPermission("timechat.settimezone")) {
					p.sendMessage(ChatColor.RED + "You do not have permissions to do that.");
					return true;
				}
				// Exactly one token is accepted, since zone IDs such as "Europe/Berlin" contain no
				// spaces.
				if (args.length != 2) {
					p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "/timechat settimezone <TimeZone>."); 
					return true; 
				}

				// Stored under "<uuid>.TimeZone", the key the chat handler reads; the text is kept
				// as typed, and TimeZone.getTimeZone turns any unrecognised ID into GMT when it is
				// used.
				settings.getPlayerData().set(p.getUniqueId().toString() + "." + "TimeZone", args[1]);

				settings.savePlayerData();
				p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.GREEN + "You have successfully set your TimeZone to: " + ChatColor.RED + args[1] + ".");
				return true;
			}
			// Reload the config.
			else if (args[0].equalsIgnoreCase("reload")) {
				if (!p.hasPermission("timechat.reload")) {
					p.sendMessage(ChatColor.RED + "You do not have permissions to do that.");
					return true;
				}
				
				settings.reloadConfig();
				
				p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "You have successfully reloaded the config.");
				return true;
			}
			else {
				
				// Any first argument other than help, setformat, settimezone or reload ends up
				// here.
				p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "Unkown command Type '/TimeChat Help' for help.");
				return true;
			}
		}
		return true;
	}
}
