package com.prisario.music.model.lrc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Caches LrcEntry values by key, bounded by the sum of entry sizes from LrcEntry.getSize() rather
 * than by entry count.
 */
public class LruCache {
    private final LinkedHashMap<String, LrcEntry> map;
    private final int maxSize;
    private int size;

    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // Access order is on, so get and put move a key to the tail and the head is always the
        // least recently used entry, which trimToSize evicts first.
        this.map = new LinkedHashMap<>(0, 0.75f, true);
    }

    /**
     * Evicts from the head until the tracked total is at most maxSize. The lock is taken per
     * iteration, so other threads can run between evictions.
     */
    private void trimToSize(int maxSize) {
        while (true) {
            synchronized (this) {
                if (this.size < 0 || (this.map.isEmpty() && this.size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                } else if (this.size <= maxSize || this.map.isEmpty()) {
                    break;
                } else {
                    Map.Entry<String, LrcEntry> next = this.map.entrySet().iterator().next();
                    if (next == null) {
                        break;
                    }
                    String str = next.getKey();
                    LrcEntry lrcEntry = next.getValue();
                    this.map.remove(str);
                    this.size -= sizeOf(str, lrcEntry);
                }
            }
        }
    }

    private int sizeOf(String str, LrcEntry lrcEntry) {
        return lrcEntry.getSize();
    }

    public final LrcEntry get(String str) {
        LrcEntry lrcEntry;
        if (str != null) {
            synchronized (this) {
                lrcEntry = this.map.get(str);
            }
            return lrcEntry;
        }
        throw new NullPointerException("key == null");
    }

    public final boolean put(String str, LrcEntry lrcEntry) {
        if (str == null || lrcEntry == null) {
            throw new NullPointerException("key == null || value == null");
        }
        synchronized (this) {
            // The new size is added before the replaced entry's size is subtracted, so replacing a
            // key with an equal-sized entry leaves the total unchanged.
            this.size += sizeOf(str, lrcEntry);
            LrcEntry previous = this.map.put(str, lrcEntry);
            if (previous != null) {
                this.size -= sizeOf(str, previous);
            }
        }
        // Runs outside the lock. An entry larger than maxSize on its own is evicted at once, yet
        // put still returns true.
        trimToSize(this.maxSize);
        return true;
    }

    public final LrcEntry remove(String str) {
        if (str != null) {
            synchronized (this) {
                LrcEntry lrcEntry = this.map.remove(str);
                if (lrcEntry == null) {
                    return null;
                }
                this.size -= sizeOf(str, lrcEntry);
                return lrcEntry;
            }
        }
        throw new NullPointerException("key == null");
    }

    @Override
    public final synchronized String toString() {
        return String.format("LruCache[maxSize=%d]", Integer.valueOf(this.maxSize));
    }
}
