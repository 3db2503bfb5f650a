/*
 * Rewrites each chat message's format using the timeFormat template and the current time in
 * timeZone, both read through SettingsManager. It fills in %hour%, %min% and %sec%, turns & into
 * §, and maps %player% and %msg% to Bukkit's format arguments.
 */
package me.pelmeto.timechat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class TimeChatEvents implements Listener{

	SettingsManager settings = SettingsManager.getInstance();
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		
		// All three fields are taken from one instant, so a second boundary cannot fall between
		// them.
		final Date date = new Date();
		
		SimpleDateFormat secconds = new SimpleDateFormat("ss");
		secconds.setTimeZone(TimeZone.getTimeZone(settings.getConfig().getString("timeZone")));
		String sec = secconds.format(date);

		SimpleDateFormat minutes = new SimpleDateFormat("mm");
		minutes.setTimeZone(TimeZone.getTimeZone(settings.getConfig().getString("timeZone")));
		String min = minutes.format(date);

		// HH is 24-hour. At 14:05:09 in the zone, the fields are %hour%=14, %min%=05 and %sec%=09.
		SimpleDateFormat hours = new SimpleDateFormat("HH");
		hours.setTimeZone(TimeZone.getTimeZone(settings.getConfig().getString("timeZone")));
		String hour = hours.format(date);
		
		String form = settings.getConfig().getString("timeFormat");
		
		form = form.replaceAll("%sec%", sec);
		form = form.replaceAll("%min%", min);
		form = form.replaceAll("%hour%", hour);
		form = form.replaceAll("&", "§");
		// Bukkit fills %1$s with the display name and %2$s with the message
		form = form.replace("%player%", "%1$s");
		form = form.replace("%msg%", "%2$s");
		
		e.setFormat(form);
		
	}
	
}
