// Stand-in for the server API's Player: an online player, who keeps and prints what it receives.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final List<String> receivedMessages = new ArrayList<>();
	private boolean op;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	// Made from the name alone, so saved data finds the same player again in every run.
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	// No permission system: an op has every permission, anyone else none.
	@Override
	public boolean hasPermission(String permission) {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public void sendMessage(String message) {
		receivedMessages.add(message);
		System.out.println("to " + name + ": " + message);
	}

	public List<String> getReceivedMessages() {
		return receivedMessages;
	}
}
