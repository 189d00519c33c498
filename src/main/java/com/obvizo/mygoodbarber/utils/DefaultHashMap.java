package com.obvizo.mygoodbarber.utils;

import java.util.HashMap;

/**
 * HashMap whose get returns a fixed default value for an absent key.
 */
public class DefaultHashMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final V defaultValue;

	public DefaultHashMap(V defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public V get(Object key) {
		// containsKey instead of a null check, so a key mapped to null returns null, not the
		// default.
		return containsKey(key) ? super.get(key) : defaultValue;
	}
}
