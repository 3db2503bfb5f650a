/*
 * Handles the /timechat command for players. With no arguments or "help" it prints a usage menu.
 * The setformat, settimezone and reload subcommands each check their own permission, then either
 * write the timeFormat or timeZone key to the plugin config and save it, or reload the config from
 * disk. On enable it writes the default config, sets up the shared SettingsManager with this
 * plugin and registers TimeChatEvents, whose chat handler reads keys of the same names through
 * that manager.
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
	 * Same singleton instance that TimeChatEvents holds; onEnable calls setup(this) on it before
	 * registering the listener.
	 */
	SettingsManager settings = SettingsManager.getInstance();
	
	public void onEnable() {
		// Writes config.yml only if it is absent, so the file exists before the settings manager
		// is set up.
		saveDefaultConfig();
		settings.setup(this);
		// Registered after setup, so no chat event reaches the listener before the settings
		// manager has been given this plugin.
		Bukkit.getServer().getPluginManager().registerEvents(new TimeChatEvents(), this);
		Bukkit.getServer().getLogger().info("[TimeChat] has bean Enabled!");
	}
	
	public void onDisable() {
		Bukkit.getServer().getLogger().info("[TimeChat] has bean Disabled!");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		
		// Non-player senders are refused; returning true keeps Bukkit from also printing the
		// command's usage text.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "Only players can use this command.");
			return true;
		}
		Player p = (Player) sender;
		
		// Any other command routed to this plugin falls through to the final return true with no
		// reply.
		if (cmd.getName().equalsIgnoreCase("timechat")) { 
			
			// Checked first so args[0] is never read from an empty array.
			if(args.length == 0){
				
				p.sendMessage(ChatColor.GRAY + "" + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "===========o0o===========");
				p.sendMessage(ChatColor.AQUA + "This plugin shows the time before an ChatMessage");
				p.sendMessage(ChatColor.AQUA + "If you found any bugs or have Ideas please let me know!");
				p.sendMessage(ChatColor.GREEN + "/TimeChat " + ChatColor.WHITE + "- Shows an help menu.");
				p.sendMessage(ChatColor.GREEN + "/TimeChat setformat <Format>" + ChatColor.WHITE + "- Sets the time format.");
				p.sendMessage(ChatColor.GREEN + "/TimeChat settimezone <TimeZone> " + ChatColor.WHITE + "- Sets the TimeZone.");
				p.sendMessage(ChatColor.GREEN + "/TimeChat reload"+ ChatColor.WHITE + "- Reloads the config.");
				p.sendMessage(ChatColor.YELLOW + "Version: 0.6");
				p.sendMessage(ChatColor.YELLOW + "Plugin made by Stormrider!");
				
				return true;
			}
			
			
			// Subcommand names match case-insensitively, and "help" prints the same menu as no
			// arguments.
			if(args[0].equalsIgnoreCase("help")){
		
				p.sendMessage(ChatColor.GRAY + "" + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "===========o0o===========");
				p.sendMessage(ChatColor.AQUA + "This plugin shows the time before an ChatMessage");
				p.sendMessage(ChatColor.AQUA + "If you found any bugs or have Ideas please let me know!");
				p.sendMessage(ChatColor.GREEN + "/TimeChat " + ChatColor.WHITE + "- Shows an help menu.");
				p.sendMessage(ChatColor.GREEN + "/TimeChat setformat <Format>" + ChatColor.WHITE + "- Sets the time format.");
				p.sendMessage(ChatColor.GREEN + "/TimeChat settimezone <TimeZone> " + ChatColor.WHITE + "- Sets the TimeZone.");
				p.sendMessage(ChatColor.GREEN + "/TimeChat reload"+ ChatColor.WHITE + "- Reloads the config.");
				p.sendMessage(ChatColor.YELLOW + "Version: 0.6");
				p.sendMessage(ChatColor.YELLOW + "Plugin made by Stormrider!");
				
				return true;
			}
			
			
			if(args[0].equalsIgnoreCase("setformat")){
				
				// Permission is checked before arguments, so an unpermitted player never sees the
				// usage hint.
				if(!p.hasPermission("timechat.setformat")) {
					p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "You do not have permissions to do that.");
					return true;
				}
				
				
				if(args.length < 2) {
					p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "/timechat setformat <Your Format>.");
					return true;
				}
				
				
				String sformat = "";
				
					// Each word after "setformat" gets a trailing space, so the arguments
					// [%hour%:%min%] %player%: %msg% are stored as "[%hour%:%min%] %player%: %msg%
					// " with a space at the end.
					for(int i=1; i < args.length; i++){
					    sformat += args[i] + " ";
					}
				
				// The raw text with & codes is saved; only the echoed copy has & turned into §
				// colour codes.
				getConfig().set("timeFormat", sformat);
				saveConfig();
				sformat = sformat.replaceAll("&", "§");
				p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.GREEN + "You have successfully set the format to: " + ChatColor.RED + sformat + ".");
				
				return true;
			}
			
			
			if(args[0].equalsIgnoreCase("settimezone")) {
				
				if(!p.hasPermission("timechat.settimezone")) {
					p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "You do not have permissions to do that.");
					return true;
				}

				// Exactly one zone id is accepted and stored as typed, because
				// TimeZone.getTimeZone falls back to GMT for ids it does not know.
				if(args.length != 2) {
					p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "/timechat settimezone <TimeZone>.");
					return true;
				}
				
				getConfig().set("timeZone", args[1]);
				saveConfig();
				p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.GREEN + "You have successfully set the TimeZone to: " + ChatColor.RED + args[1] + ".");
				
				return true;
			}
			
			
			if(args[0].equalsIgnoreCase("reload")) {
				
				if(!p.hasPermission("timechat.reload")) {
					p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "You do not have permissions to do that.");
					return true;
				}
				
				// Rereads config.yml from disk and replaces this plugin's in-memory config.
				reloadConfig();
				p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "You have successfully reloaded the config.");
				return true;	
			}
			
			// Reached when args[0] matches no subcommand.
			p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "TimeChat" + ChatColor.DARK_GRAY + "] " + ChatColor.RED + "Unkown command Type '/TimeChat Help' for help.");
			return true;
		}
		
		
		
		
		return true;
	}
}
