// Stand-in for ProtocolLib (not the real library): finds a field of an object's class by name.
package com.comphenix.protocol.reflect;

import java.lang.reflect.Field;

public class FuzzyReflection {
	private final Class<?> source;

	private FuzzyReflection(Class<?> source) { this.source = source; }

	public static FuzzyReflection fromObject(Object reference) { return new FuzzyReflection(reference.getClass()); }

	public Field getFieldByName(String name) {
		for (Class<?> c = source; c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) { f.setAccessible(true); return f; }
		throw new IllegalArgumentException("Unable to find a field " + name + " in " + source);
	}
}
