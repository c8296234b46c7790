// Stand-in for ProtocolLib (not the real library): a packet's values, grouped by type.
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.comphenix.protocol.reflect.StructureModifier;

public class PacketContainer {
	private final int id;
	private final Map<Class<?>, List<Object>> fields = new HashMap<Class<?>, List<Object>>();

	public PacketContainer(int id) { this.id = id; }
	public int getID() { return id; }

	public synchronized <T> StructureModifier<T> getSpecificModifier(Class<T> type) {
		// Fields start empty for any type, unlike ProtocolLib, where the packet's class fixes
		// them.
		if (!fields.containsKey(type)) fields.put(type, new ArrayList<Object>());
		return new StructureModifier<T>(fields.get(type));
	}
	public StructureModifier<Integer> getIntegers() { return getSpecificModifier(Integer.class); }
	public StructureModifier<Boolean> getBooleans() { return getSpecificModifier(Boolean.class); }
	public StructureModifier<byte[]> getByteArrays() { return getSpecificModifier(byte[].class); }
	public StructureModifier<int[]> getIntegerArrays() { return getSpecificModifier(int[].class); }
}
