/*
 * Checks the TimeChat build in which one zone in config.yml serves every player. Each test builds
 * a Server on a JUnit temporary folder, loads target/classes by its plugin.yml and joins Alice.
 * Lines typed through server.chat reach onCommand when they start with '/', otherwise the chat
 * event. Assertions read each Player's received messages and config.yml reread from disk.
 * server.stop() then start() restarts on the same folder.
 */
package me.pelmeto.timechat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in server, loads this module's classes as the README's start does
 * and types the lines a player would.
 */
class TimeChatTest {

	/**
	 * Here the refusal carries the [TimeChat] prefix like the other replies.
	 */
	static final String NO_PERMISSION = "§8[§bTimeChat§8] §cYou do not have permissions to do that.";

	@TempDir
	File folder;
	Server server;
	JavaPlugin plugin;
	Player alice;

	@BeforeEach
	void start() throws Exception {
		server = new Server(folder);
		plugin = server.load(new File("target/classes"));
		alice = server.join("Alice");
	}

	Path file(String name) {
		return new File(plugin.getDataFolder(), name).toPath();
	}

	String saved(String key) {
		// Rereads config.yml from disk on each call, so only saved keys show.
		return YamlConfiguration.loadConfiguration(file("config.yml").toFile()).getString(key);
	}

	static String last(Player player) {
		return player.getReceivedMessages().get(player.getReceivedMessages().size() - 1);
	}

	// The hour of the default format "[HH:mm] ...".
	static int hour(String line) {
		// For "[03:41] <Bob> hi" this gives 3.
		return Integer.parseInt(line.substring(1, 3));
	}

	@Test
	void startWritesTheDefaultConfigAndChatUsesIt() throws Exception {
		assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(file("config.yml")));
		server.chat("Alice", "hi");
		assertTrue(alice.getReceivedMessages().get(0).matches("\\[\\d\\d:\\d\\d\\] <Alice> hi"), alice.getReceivedMessages().toString());
	}

	@Test
	void enableNeverWritesOverAChangedConfig() throws Exception {
		// The changed file must survive the restart, and its format must drive chat.
		Files.writeString(file("config.yml"), "timeFormat: 'mine %msg%'\ntimeZone: UTC\n");
		server.stop();
		start();
		server.chat("Alice", "hi");
		assertEquals("mine hi", last(alice));
	}

	@Test
	void helpEndsWithVersionAndMaker() {
		for (String line : List.of("/timechat", "/timechat help")) {
			alice.getReceivedMessages().clear();
			server.chat("Alice", line);
			assertEquals(9, alice.getReceivedMessages().size());
			assertEquals(List.of("§eVersion: 0.6", "§ePlugin made by Stormrider!"), alice.getReceivedMessages().subList(7, 9));
		}
		// Throws if the console is taken for a player.
		server.command(server.getConsoleSender(), "timechat help");
	}

	@Test
	void setformatChecksPermissionBeforeUsageAndStoresEachWordWithASpace() {
		// Refused before the op, with no format given, so permission comes before the usage check.
		server.chat("Alice", "/timechat setformat");
		alice.setOp(true);
		server.chat("Alice", "/timechat setformat");
		server.chat("Alice", "/timechat setformat &a%player%: %msg%");
		server.chat("Alice", "hi");
		assertEquals(List.of(NO_PERMISSION, "§8[§bTimeChat§8] §c/timechat setformat <Your Format>.",
				"§8[§bTimeChat§8] §aYou have successfully set the format to: §c§a%player%: %msg% .", "§aAlice: hi "), alice.getReceivedMessages());
		// Saved raw, & and trailing space included.
		assertEquals("&a%player%: %msg% ", saved("timeFormat"));
	}

	@Test
	void settimezoneChecksPermissionThenOneWordAndSetsTheZoneForEveryone() {
		Player bob = server.join("Bob");
		server.chat("Alice", "/timechat settimezone UTC");
		assertEquals(NO_PERMISSION, last(alice));
		alice.setOp(true);
		// No zone at all gives the usage line.
		server.chat("Alice", "/timechat settimezone");
		assertEquals("§8[§bTimeChat§8] §c/timechat settimezone <TimeZone>.", last(alice));
		server.chat("Alice", "/timechat settimezone UTC");
		// Bob's first received line, the baseline hour under UTC.
		server.chat("Bob", "before");
		server.chat("Alice", "/timechat settimezone Etc/GMT-9");
		assertEquals("Etc/GMT-9", saved("timeZone"));
		server.chat("Bob", "after");
		// The zone is one setting for all, so Alice and Bob get the same line.
		assertEquals(last(alice), last(bob));
		// Etc/GMT-9 runs nine hours ahead of UTC: 22 under UTC becomes (22 + 9) % 24 = 7.
		assertEquals((hour(bob.getReceivedMessages().get(0)) + 9) % 24, hour(last(bob)));
	}

	@Test
	void reloadChecksPermissionThenReadsTheConfigFromDisk() throws Exception {
		server.chat("Alice", "/timechat reload");
		assertEquals(NO_PERMISSION, last(alice));
		alice.setOp(true);
		// Changed on disk only, so reload must pick it up.
		Files.writeString(file("config.yml"), "timeFormat: 'edited %msg%'\ntimeZone: UTC\n");
		server.chat("Alice", "/timechat reload");
		server.chat("Alice", "hi");
		assertEquals("edited hi", last(alice));
		server.chat("Alice", "/timechat setformat set %msg%");
		server.chat("Alice", "hi");
		// A setformat after reload is saved and used, each word followed by a space.
		assertEquals("set hi ", last(alice));
	}

	@Test
	void anyOtherWordIsAnUnknownCommand() {
		server.chat("Alice", "/timechat foo");
		assertEquals("§8[§bTimeChat§8] §cUnkown command Type '/TimeChat Help' for help.", last(alice));
	}

	@Test
	void chatSendsEveryPlayerTheSameLineWithTheTextAsTyped() {
		Player bob = server.join("Bob");
		server.chat("Bob", "100% $1");
		// Alice's whole list is Bob's one line, so the line goes out once per player.
		assertEquals(List.of(last(bob)), alice.getReceivedMessages());
		// % and $ would be special in a format pattern or regex replacement, yet must appear as
		// typed.
		assertTrue(last(bob).matches("\\[\\d\\d:\\d\\d\\] <Bob> 100% \\$1"), last(bob));
	}
}
