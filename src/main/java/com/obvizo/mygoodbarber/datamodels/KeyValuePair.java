/*
 * Adds only a public two-argument constructor to AbstractMap.SimpleEntry; setValue can replace the
 * value afterwards.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.AbstractMap;

/**
 * Mutable key and value pair.
 */
public class KeyValuePair<K, V> extends AbstractMap.SimpleEntry<K, V> {

	private static final long serialVersionUID = 1L;

	public KeyValuePair(K key, V value) {
		super(key, value);
	}
}
