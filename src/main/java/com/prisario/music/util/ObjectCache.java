/*
 * One synchronized map shared by the whole process.
 */
package com.prisario.music.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide key/value store for handing objects between screens.
 */
public class ObjectCache {
	private static final Map<String, Object> values = new HashMap<String, Object>();

	public static synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	/**
	 * With remove set, the value is handed over once; a missing key gives null.
	 */
	public static synchronized Object get(String key, boolean remove) {
		return remove ? values.remove(key) : values.get(key);
	}
}
