package me.pelmeto.timechat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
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

	String read(String file) throws Exception {
		return Files.readString(new File(plugin.getDataFolder(), file).toPath());
	}

	@Test
	void startWritesTheDefaultConfigAndChatUsesIt() throws Exception {
		assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), read("config.yml"));
		server.chat("Alice", "hi");
		assertTrue(alice.getReceivedMessages().get(0).matches("\\[\\d\\d:\\d\\d\\] <Alice> hi"), alice.getReceivedMessages().toString());
	}
}
