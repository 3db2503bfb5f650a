/*
 * Exercises the TimeChat build that keeps one zone per player. Each test builds a Server on a
 * JUnit temporary folder, loads target/classes as its plugin.yml describes, and joins Alice, whose
 * join the plugin records in playerdata.yml. Lines typed through server.chat go to onCommand when
 * they start with '/' and through the chat event otherwise. Assertions read what each Player
 * received, and config.yml or playerdata.yml reread from disk. Calling server.stop() and then
 * start() restarts on the same folder, so saved files carry over.
 */
package me.pelmeto.timechat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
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

	static final String NO_PERMISSION = "§cYou do not have permissions to do that.";

	/**
	 * JUnit gives each test a new empty folder, while a restart inside one test reuses it.
	 */
	@TempDir
	File folder;
	Server server;
	JavaPlugin plugin;
	Player alice;

	@BeforeEach
	void start() throws Exception {
		server = new Server(folder);
		// Finds plugin.yml, the main class and the commands in target/classes, so the plugin must
		// be compiled before these tests run.
		plugin = server.load(new File("target/classes"));
		alice = server.join("Alice");
	}

	Path file(String name) {
		return new File(plugin.getDataFolder(), name).toPath();
	}

	String zoneOf(Player player) {
		// Reads playerdata.yml fresh from disk, so it sees only saved values; the dot in
		// "<uuid>.TimeZone" steps into the section of that player's UUID.
		return YamlConfiguration.loadConfiguration(file("playerdata.yml").toFile()).getString(player.getUniqueId() + ".TimeZone");
	}

	static String last(Player player) {
		return player.getReceivedMessages().get(player.getReceivedMessages().size() - 1);
	}

	// The hour of the default format "[HH:mm] ...".
	static int hour(String line) {
		// For "[21:07] <Bob> hi", substring(1, 3) is "21", giving 21.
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
		Files.writeString(file("config.yml"), "timeFormat: 'mine %msg%'\nstandardTimeZone: UTC\n");
		server.stop();
		start();
		server.chat("Alice", "hi");
		assertEquals("mine hi", last(alice));
	}

	@Test
	void helpInAnyCaseEndsWithVersionAndMaker() {
		// The server matches the command name ignoring case, so "/TimeChat Help" passes only if
		// the plugin also takes "Help" in any case.
		for (String line : List.of("/timechat", "/timechat help", "/TimeChat Help")) {
			alice.getReceivedMessages().clear();
			server.chat("Alice", line);
			// Each form gives nine lines, ending with the version and the maker.
			assertEquals(9, alice.getReceivedMessages().size());
			assertEquals(List.of("§eVersion: 1.0", "§ePlugin made by Pinecrest!"), alice.getReceivedMessages().subList(7, 9));
		}
		// Throws if the console is taken for a player.
		server.command(server.getConsoleSender(), "timechat help");
	}

	@Test
	void setformatChecksPermissionBeforeUsageAndStoresEachWordWithASpace() throws Exception {
		// Refused with no op and no format given, so permission is checked before the argument
		// count.
		server.chat("Alice", "/timechat setformat");
		alice.setOp(true);
		server.chat("Alice", "/timechat setformat");
		server.chat("Alice", "/timechat setformat &a%player%: %msg%");
		server.chat("Alice", "hi");
		// Each argument is saved followed by a space, and & codes become § only when shown, so the
		// reply and the chat line end with a space.
		assertEquals(List.of(NO_PERMISSION, "§8[§bTimeChat§8] §c/timechat setformat <Your Format>.",
				"§8[§bTimeChat§8] §aYou have successfully set the format to: §c§a%player%: %msg% .", "§aAlice: hi "), alice.getReceivedMessages());
		assertEquals("&a%player%: %msg% ", YamlConfiguration.loadConfiguration(file("config.yml").toFile()).getString("timeFormat"));
	}

	@Test
	void settimezoneChecksPermissionThenOneWordAndShowsEachRecipientsOwnZone() {
		Player bob = server.join("Bob");
		server.chat("Alice", "/timechat settimezone UTC");
		assertEquals(NO_PERMISSION, last(alice));
		alice.setOp(true);
		bob.setOp(true);
		server.chat("Alice", "/timechat settimezone Etc/GMT-9 x");
		assertEquals("§8[§bTimeChat§8] §c/timechat settimezone <TimeZone>.", last(alice));
		server.chat("Alice", "/timechat settimezone Etc/GMT-9");
		server.chat("Bob", "/timechat settimezone UTC");
		assertEquals("Etc/GMT-9", zoneOf(alice));
		server.chat("Bob", "hi");
		// When Bob's line shows 20, Alice's must show (20 + 9) % 24 = 5, since Etc/GMT-9 is nine
		// hours ahead of UTC.
		assertEquals((hour(last(bob)) + 9) % 24, hour(last(alice)));
	}

	@Test
	void reloadChecksPermissionThenReadsTheConfigFromDisk() throws Exception {
		server.chat("Alice", "/timechat reload");
		assertEquals(NO_PERMISSION, last(alice));
		alice.setOp(true);
		Files.writeString(file("config.yml"), "timeFormat: 'edited %msg%'\nstandardTimeZone: UTC\n");
		server.chat("Alice", "/timechat reload");
		server.chat("Alice", "hi");
		assertEquals("edited hi", last(alice));
		server.chat("Alice", "/timechat setformat set %msg%");
		server.chat("Alice", "hi");
		assertEquals("set hi ", last(alice));
	}

	@Test
	void anyOtherWordIsAnUnknownCommand() {
		server.chat("Alice", "/timechat foo");
		assertEquals("§8[§bTimeChat§8] §cUnkown command Type '/TimeChat Help' for help.", last(alice));
	}

	@Test
	void chatSendsEachPlayerOneLineWithEveryFieldFilledAndTheTextAsTyped() {
		Player bob = server.join("Bob");
		alice.setOp(true);
		server.chat("Alice", "/timechat setformat &7%year%-%month%-%daysmonth% %daysyear% %hour%:%min%:%sec% <%player%> %msg%");
		alice.getReceivedMessages().clear();
		// The text holds $ and \ (special in regex replacements), an & and a placeholder name, all
		// of which must reach players unchanged.
		server.chat("Bob", "$1 \\ & %sec%");
		assertEquals(1, alice.getReceivedMessages().size());
		assertEquals(1, bob.getReceivedMessages().size());
		// Bob never set a zone, so he has the standard Europe/Berlin; DD is the day of the year in
		// at least two digits, as 05 or 200.
		String day = LocalDate.now(ZoneId.of("Europe/Berlin")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd DD"));
		assertTrue(last(bob).matches("§7" + day + " \\d\\d:\\d\\d:\\d\\d <Bob> \\$1 \\\\ & %sec% "), last(bob));
	}

	@Test
	void firstJoinStoresNameAndStandardZoneAndALaterJoinKeepsTheSetZone() throws Exception {
		assertEquals("Alice", YamlConfiguration.loadConfiguration(file("playerdata.yml").toFile()).getString(alice.getUniqueId() + ".IgnName"));
		assertEquals("Europe/Berlin", zoneOf(alice));
		alice.setOp(true);
		server.chat("Alice", "/timechat settimezone UTC");
		server.stop();
		// The restart joins Alice again, and that later join must not reset the UTC she chose.
		start();
		assertEquals("UTC", zoneOf(alice));
	}
}
