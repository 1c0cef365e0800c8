// Stand-in for the maker's stats SDK reflection cache (com.meizu.statsapp.v3.utils.reflect): keeps the classes it is given.
package com.meizu.statsapp.v3.utils.reflect;

import java.util.HashSet;
import java.util.Set;

public class ReflectionCache {

    private static final ReflectionCache sInstance = new ReflectionCache();

    private final Set<Class<?>> classes = new HashSet<>();

    private ReflectionCache() {
    }

    public static ReflectionCache build() {
        return sInstance;
    }

    public synchronized void addExtra(Class<?> clazz) {
        classes.add(clazz);
    }
}
