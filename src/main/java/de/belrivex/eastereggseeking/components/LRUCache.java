/*
 * Bounded cache on an access-ordered LinkedHashMap: add and get both make an entry the most
 * recent. When a put pushes the size past maxEntries, the least recently used entry is reported to
 * the listener, if one is set, and then dropped. retrieveAll returns the map's values view, oldest
 * first.
 */
package de.belrivex.eastereggseeking.components;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V> {
	private Map<K, V> cache;
	private CacheEntryRemovedListener<K, V> entryRemovedListener;

	public LRUCache(final int maxEntries) {
		// The true argument selects access order, which makes get count as a use.
		this.cache = new LinkedHashMap<K, V>(maxEntries + 1, 0.75f, true) {
			@Override
			public boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
				// Runs after each put; with maxEntries 2, adding a third key evicts the key
				// touched longest ago.
				if (size() > maxEntries) {
					if (entryRemovedListener != null)
						entryRemovedListener.notifyEntryRemoved(eldest.getKey(), eldest.getValue());
					return true;
				}

				return false;
			}
		};
	}

	public void add(K key, V value) {
		cache.put(key, value);
	}

	public V get(K key) {
		return cache.get(key);
	}

	public Collection<V> retrieveAll() {
		return cache.values();
	}

	public void setEntryRemovedListener(CacheEntryRemovedListener<K, V> entryRemovedListener) {
		this.entryRemovedListener = entryRemovedListener;
	}

	public interface CacheEntryRemovedListener<K, V> {
		void notifyEntryRemoved(K key, V value);
	}
}
