// Stand-in for the server API's Bukkit class: it hands out the running stand-in server.
package org.bukkit;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}
}
