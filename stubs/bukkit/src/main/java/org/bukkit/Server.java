// Stand-in for the game server and the server API's Server: it loads one plugin, lets players join,
// chat and type commands, and stops. No permission system, scheduler, worlds or networking.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File folder;
	private final Logger logger = Logger.getLogger("Server");
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private JavaPlugin plugin;
	private Map<String, Object> commands;
	// The console has every permission and prints what it receives.
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println("to CONSOLE: " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	// The plugins' data folders lie in folder/plugins.
	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Logger getLogger() {
		return logger;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public Player getPlayer(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	// Loads a plugin jar or classes folder as its plugin.yml describes it, and enables it.
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	public Player join(String name) {
		Player player = new Player(name);
		players.put(name, player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	// A line starting with '/' is a command; any other line is sent to every online player
	// unless a listener cancels it.
	public void chat(String name, String line) {
		Player player = getPlayer(name);
		if (line.startsWith("/")) {
			command(player, line.substring(1));
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			for (Player recipient : players.values()) {
				recipient.sendMessage(String.format(event.getFormat(), player.getDisplayName(), event.getMessage()));
			}
		}
	}

	// Runs a command line, without its '/', for sender.
	public void command(CommandSender sender, String line) {
		String[] words = line.split(" ");
		for (String command : commands.keySet()) {
			if (command.equalsIgnoreCase(words[0])) {
				plugin.onCommand(sender, new Command(command), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public void stop() {
		plugin.onDisable();
	}

	// Loads the plugin jar args[0], then reads "join NAME", "op NAME", "chat NAME TEXT", "console COMMAND" and "stop"
	// from standard input.
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		Server server = new Server(new File("."));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			String[] words = line.split(" ", 3);
			try {
				switch (words[0]) {
				case "join":
					server.join(words[1]);
					break;
				case "op":
					server.getPlayer(words[1]).setOp(true);
					break;
				case "chat":
					server.chat(words[1], words[2]);
					break;
				case "console":
					server.command(server.getConsoleSender(), line.substring("console ".length()));
					break;
				default:
					server.getLogger().warning("Type join NAME, op NAME, chat NAME TEXT, console COMMAND or stop");
				}
			} catch (RuntimeException e) {
				server.getLogger().log(Level.WARNING, "Could not run: " + line, e);
			}
		}
		server.stop();
	}
}
