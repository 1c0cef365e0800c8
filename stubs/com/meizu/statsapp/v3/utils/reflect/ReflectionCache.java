// Stand-in for the maker's stats SDK reflection cache (com.meizu.statsapp.v3.utils.reflect): there is no stats plug-in to look classes up for, so it keeps none.
package com.meizu.statsapp.v3.utils.reflect;

public class ReflectionCache {

    private static final ReflectionCache sInstance = new ReflectionCache();

    public static ReflectionCache build() {
        return sInstance;
    }

    public void addExtra(Class<?> clazz) {
    }
}
