/*
 * Keeps LrcEntry values under String keys, bounded by the total of each entry's getSize() rather
 * than by entry count, and evicts the least recently accessed entries first. The LinkedHashMap is
 * built in access order, so get and put move a key to the tail and the head is always the eviction
 * candidate. The running total in size is adjusted by put and remove under the object's lock, and
 * put then calls trimToSize, which drops head entries until the total fits maxSize.
 */
package com.prisario.music.model.lrc;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache {
    private final LinkedHashMap<String, LrcEntry> map;
    private final int maxSize;
    /**
     * Running sum of sizeOf over the entries currently in map; it must match the map's contents,
     * which trimToSize checks.
     */
    private int size;

    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // The third argument true selects access order, so a successful get also counts as a use
        // and protects the entry from the next eviction.
        this.map = new LinkedHashMap<>(0, 0.75f, true);
    }

    /**
     * The lock is taken and released on each pass, so other threads may interleave between
     * evictions. Example: maxSize 100 with entries of size 60 then 50 gives a total of 110, so the
     * older 60 is removed and 50 remains. A single entry larger than maxSize is itself evicted,
     * because the loop only stops at a fitting total or an empty map.
     */
    private void trimToSize(int maxSize) {
        while (true) {
            synchronized (this) {
                // An empty map must have a total of zero; anything else means the sizes added and
                // subtracted no longer agree.
                if (this.size < 0 || (this.map.isEmpty() && this.size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                } else if (this.size <= maxSize || this.map.isEmpty()) {
                    break;
                } else {
                    // The iterator's first entry is the least recently accessed one, because of
                    // the access-order map.
                    Map.Entry<String, LrcEntry> next = this.map.entrySet().iterator().next();
                    if (next == null) {
                        break;
                    }
                    String key = next.getKey();
                    LrcEntry lrcEntry = next.getValue();
                    this.map.remove(key);
                    this.size -= sizeOf(key, lrcEntry);
                }
            }
        }
    }

    private int sizeOf(String key, LrcEntry lrcEntry) {
        // Sizes come from the entry itself, so an entry whose getSize() changes after insertion
        // would skew the total on removal.
        return lrcEntry.getSize();
    }

    public final LrcEntry get(String key) {
        LrcEntry lrcEntry;
        if (key != null) {
            synchronized (this) {
                lrcEntry = this.map.get(key);
            }
            return lrcEntry;
        }
        throw new NullPointerException("key == null");
    }

    public final boolean put(String key, LrcEntry lrcEntry) {
        if (key == null || lrcEntry == null) {
            throw new NullPointerException("key == null || value == null");
        }
        synchronized (this) {
            // The new size is added before the put and the replaced entry's size is subtracted
            // after, so replacing a key counts only the newer entry.
            this.size += sizeOf(key, lrcEntry);
            LrcEntry previous = this.map.put(key, lrcEntry);
            if (previous != null) {
                this.size -= sizeOf(key, previous);
            }
        }
        // Trimming runs after the lock is released; trimToSize takes it again for each eviction.
        trimToSize(this.maxSize);
        return true;
    }

    public final LrcEntry remove(String key) {
        if (key != null) {
            synchronized (this) {
                LrcEntry lrcEntry = this.map.remove(key);
                if (lrcEntry == null) {
                    return null;
                }
                // Only a key that was present reduces the total; removing an absent key returns
                // null and leaves size unchanged.
                this.size -= sizeOf(key, lrcEntry);
                return lrcEntry;
            }
        }
        throw new NullPointerException("key == null");
    }

    @Override
    public final synchronized String toString() {
        return String.format("LruCache[maxSize=%d]", this.maxSize);
    }
}
