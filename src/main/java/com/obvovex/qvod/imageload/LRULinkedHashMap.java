package com.obvovex.qvod.imageload;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 超过容量时移除最早放入的条目
 */
public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;
	private final int capacity;

	public LRULinkedHashMap(int capacity) {
		// super(capacity) keeps insertion order, so reading an entry does not protect it; with
		// capacity 2, putting a third key drops the first.
		super(capacity);
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > capacity;
	}
}
