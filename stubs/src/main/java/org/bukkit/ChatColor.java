// Stand-in for the Bukkit API (not the real library): chat color codes.
package org.bukkit;

public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
	GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
	LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'),
	UNDERLINE('n'), ITALIC('o'), RESET('r');

	private final char code;

	ChatColor(char code) { this.code = code; }
	public char getChar() { return code; }

	public static ChatColor getByChar(char code) {
		for (ChatColor c : values()) if (c.code == code) return c;
		return null;
	}
	public static ChatColor getByChar(String code) {
		// A null or empty code gives null here, unlike Bukkit, which throws.
		return code == null || code.isEmpty() ? null : getByChar(code.charAt(0));
	}

	@Override public String toString() { return "\u00A7" + code; }
}
