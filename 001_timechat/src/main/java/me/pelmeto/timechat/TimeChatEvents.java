/*
 * Replaces normal chat with a message built separately for each online player from the configured
 * timeFormat. The time placeholders are filled in using the receiving player's stored time zone.
 * On join it creates a player's data entry with the default zone from config, so later chat
 * lookups find a TimeZone key.
 */
package me.pelmeto.timechat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class TimeChatEvents implements Listener{
	SettingsManager settings = SettingsManager.getInstance();
	
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		// The original broadcast is cancelled and each recipient is sent a separately built line,
		// because the time shown depends on the receiver's zone, not the sender's.
		e.setCancelled(true);
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
	
			// A fresh Date is taken for each recipient, so recipients formatted later in the loop
			// can see a slightly later time.
			Date date = new Date();
			SimpleDateFormat secconds = new SimpleDateFormat("ss");
			
			// Each field uses its own formatter with the recipient's zone; an unrecognised zone ID
			// is treated as GMT by TimeZone.getTimeZone.
			secconds.setTimeZone(TimeZone.getTimeZone(settings.getPlayerData().getString(p.getUniqueId().toString() + "." + "TimeZone")));
			String sec = secconds.format(date);
			
			
			SimpleDateFormat minutes = new SimpleDateFormat("mm");
			
			minutes.setTimeZone(TimeZone.getTimeZone(settings.getPlayerData().getString(p.getUniqueId().toString() + "." + "TimeZone")));
			String min = minutes.format(date);
			
			
			SimpleDateFormat hours = new SimpleDateFormat("HH");
			
			hours.setTimeZone(TimeZone.getTimeZone(settings.getPlayerData().getString(p.getUniqueId().toString() + "." + "TimeZone")));
			String hour = hours.format(date);
			
			
			SimpleDateFormat years = new SimpleDateFormat("yyyy");
			
			years.setTimeZone(TimeZone.getTimeZone(settings.getPlayerData().getString(p.getUniqueId().toString() + "." + "TimeZone")));
			String year = years.format(date);
			
			SimpleDateFormat daym = new SimpleDateFormat("dd");
			
			daym.setTimeZone(TimeZone.getTimeZone(settings.getPlayerData().getString(p.getUniqueId().toString() + "." + "TimeZone")));
			String daymonth = daym.format(date);
			
			SimpleDateFormat months = new SimpleDateFormat("MM");
			
			months.setTimeZone(TimeZone.getTimeZone(settings.getPlayerData().getString(p.getUniqueId().toString() + "." + "TimeZone")));
			String month = months.format(date);
			
			// "DD" is the day of the year, so 1 February gives "32", unlike "dd" above, which
			// gives "01".
			SimpleDateFormat dayy = new SimpleDateFormat("DD");
			
			dayy.setTimeZone(TimeZone.getTimeZone(settings.getPlayerData().getString(p.getUniqueId().toString() + "." + "TimeZone")));
			String daysyear = dayy.format(date);

			String form = settings.getConfig().getString("timeFormat");
			// With "[%hour%:%min%] %player%: %msg%" at 14:05, these steps first produce "[14:05]
			// %player%: %msg%".
			form = form.replaceAll("%sec%", sec);
			form = form.replaceAll("%min%", min);
			form = form.replaceAll("%hour%", hour);
			form = form.replaceAll("%year%", year);
			form = form.replaceAll("%daysmonth%", daymonth);
			form = form.replaceAll("%month%", month);
			form = form.replaceAll("%daysyear%", daysyear);
			// Colour codes are converted before the player's name and message are inserted, so any
			// '&' typed in chat stays literal.
			form = form.replaceAll("&", "\u00a7");
			// Literal replacement: names and messages may contain '$' or '\'
			form = form.replace("%player%", e.getPlayer().getDisplayName());
			form = form.replace("%msg%", e.getMessage());
			p.sendMessage(form);
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		
		
		Player p = e.getPlayer();
		
		// A missing UUID section marks a first join, so the default zone is copied in only once
		// and a zone set later by command is kept.
		if (!settings.getPlayerData().contains(e.getPlayer().getUniqueId().toString())) {
			
			settings.getPlayerData().set(p.getUniqueId().toString() + "." + "IgnName", p.getName());
			settings.getPlayerData().set(p.getUniqueId().toString() + "." + "TimeZone", settings.getConfig().get("standardTimeZone"));
			settings.savePlayerData();
		}
			
		// Runs on every join, so a renamed player's stored name is refreshed; no savePlayerData
		// call follows it here.
		settings.getPlayerData().set(p.getUniqueId().toString() + "." + "IgnName", p.getName());
		
	}
	
}
