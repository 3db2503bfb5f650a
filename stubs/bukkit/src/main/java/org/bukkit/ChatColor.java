// Stand-in for the server API's ChatColor: each constant prints as '§' and its code character.
package org.bukkit;

public enum ChatColor {
	GRAY('7'), BOLD('l'), STRIKETHROUGH('m'), AQUA('b'), GREEN('a'), WHITE('f'), YELLOW('e'), DARK_GRAY('8'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
