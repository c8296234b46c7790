// Stand-in for the Bukkit API (not the real library): a section of a configuration, dotted paths.
package org.bukkit.configuration;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public Object get(String path) { return get(path, null); }

	/**
	 * An empty path splits to one empty key and gives the default, unlike Bukkit, where get("")
	 * returns the section itself.
	 */
	public Object get(String path, Object def) {
		String[] parts = path.split("\\.");
		ConfigurationSection s = this;
		for (int i = 0; i < parts.length - 1; i++) {
			Object o = s.map.get(parts[i]);
			if (!(o instanceof ConfigurationSection)) return def;
			s = (ConfigurationSection) o;
		}
		Object v = s.map.get(parts[parts.length - 1]);
		return v == null ? def : v;
	}

	/** Dotted paths create nested sections; arrays and lists are stored as ArrayLists, maps as sections; null removes. */
	public void set(String path, Object value) {
		String[] parts = path.split("\\.");
		ConfigurationSection s = this;
		for (int i = 0; i < parts.length - 1; i++) {
			Object o = s.map.get(parts[i]);
			if (!(o instanceof ConfigurationSection)) {
				if (value == null) return;
				o = new ConfigurationSection();
				s.map.put(parts[i], o);
			}
			s = (ConfigurationSection) o;
		}
		if (value == null) s.map.remove(parts[parts.length - 1]);
		else s.map.put(parts[parts.length - 1], normalize(value));
	}

	protected static Object normalize(Object value) {
		if (value instanceof Map) {
			ConfigurationSection s = new ConfigurationSection();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) s.map.put(String.valueOf(e.getKey()), normalize(e.getValue()));
			return s;
		}
		if (value instanceof List || value.getClass().isArray()) {
			ArrayList<Object> list = new ArrayList<Object>();
			if (value instanceof List) for (Object o : (List<?>) value) list.add(o == null ? null : normalize(o));
			else for (int i = 0; i < Array.getLength(value); i++) list.add(Array.get(value, i) == null ? null : normalize(Array.get(value, i)));
			return list;
		}
		return value;
	}

	/** For the YAML file: copies another section's entries in, and turns sections into plain maps. */
	protected void putAll(ConfigurationSection other) { map.putAll(other.map); }

	protected static Object plain(Object value) {
		if (value instanceof ConfigurationSection) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((ConfigurationSection) value).map.entrySet()) m.put(e.getKey(), plain(e.getValue()));
			return m;
		}
		if (value instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object o : (List<?>) value) l.add(plain(o));
			return l;
		}
		return value;
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			keys.add(e.getKey());
			if (deep && e.getValue() instanceof ConfigurationSection)
				for (String k : ((ConfigurationSection) e.getValue()).getKeys(true)) keys.add(e.getKey() + "." + k);
		}
		return keys;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object v = get(path);
		return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
	}

	public boolean getBoolean(String path) { return getBoolean(path, false); }
	public boolean getBoolean(String path, boolean def) {
		Object v = get(path);
		return v instanceof Boolean ? (Boolean) v : def;
	}

	public int getInt(String path) { return getInt(path, 0); }
	public int getInt(String path, int def) {
		Double d = number(get(path));
		return d == null ? def : d.intValue();
	}

	public double getDouble(String path) { return getDouble(path, 0D); }
	public double getDouble(String path, double def) {
		Double d = number(get(path));
		return d == null ? def : d;
	}

	/**
	 * Strings are parsed as numbers, so a stored "12" gives getInt 12. Bukkit's getInt and
	 * getDouble accept only Number values and return the default for a String.
	 */
	private static Double number(Object v) {
		if (v instanceof Number) return ((Number) v).doubleValue();
		if (v instanceof String) try { return Double.valueOf((String) v); } catch (NumberFormatException e) { return null; }
		return null;
	}

	public String getString(String path) { return getString(path, null); }
	public String getString(String path, String def) {
		Object v = get(path);
		return v == null || v instanceof ConfigurationSection ? def : v.toString();
	}

	public List<?> getList(String path) { return getList(path, null); }
	public List<?> getList(String path, List<?> def) {
		Object v = get(path);
		return v instanceof List ? (List<?>) v : def;
	}
}
