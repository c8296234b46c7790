// Stand-in for ProtocolLib (not the real library): reads and writes a packet's values of one type by index.
package com.comphenix.protocol.reflect;

import java.util.List;

public class StructureModifier<T> {
	private final List<Object> values;

	public StructureModifier(List<Object> values) { this.values = values; }

	@SuppressWarnings("unchecked")
	public T read(int index) throws FieldAccessException {
		if (index < 0 || index >= values.size()) throw new FieldAccessException("Field index " + index + " must be within 0 - " + values.size());
		return (T) values.get(index);
	}

	public T readSafely(int index) { return index >= 0 && index < values.size() ? read(index) : null; }

	public StructureModifier<T> write(int index, T value) {
		while (values.size() <= index) values.add(null);
		values.set(index, value);
		return this;
	}

	public int size() { return values.size(); }
}
