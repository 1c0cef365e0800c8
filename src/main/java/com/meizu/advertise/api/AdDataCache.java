package com.meizu.advertise.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds plugin ad data objects under string keys, so host wrappers keep only the key. One object
 * keeps the key it was first given while it stays cached. Beyond MAX_SIZE the least recently used
 * entries are dropped, after which get returns null for their keys.
 */
public class AdDataCache {

    private static final int MAX_SIZE = 64;

    private static final Map<String, Object> sCache =
            new LinkedHashMap<String, Object>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                    return size() > MAX_SIZE;
                }
            };

    private static long sNextKey = 0;

    private AdDataCache() {
    }

    /**
     * Returns null for a null object.
     */
    public static synchronized String put(Object data) {
        if (data == null) {
            return null;
        }
        for (Map.Entry<String, Object> entry : sCache.entrySet()) {
            if (entry.getValue() == data) {
                String key = entry.getKey();
                sCache.get(key);
                return key;
            }
        }
        String key = String.valueOf(++sNextKey);
        sCache.put(key, data);
        return key;
    }

    public static synchronized Object get(String key) {
        if (key == null) {
            return null;
        }
        return sCache.get(key);
    }
}
