/*
 * Keeps a process-wide cache of ReflectClass instances keyed by class loader and class name. Each
 * loader and name pair is resolved once, and its nested constructor, method and field caches are
 * shared by all callers. Both lookups share one static map and the same key format.
 */
package com.meizu.dynamic.reflect;

import java.util.HashMap;
import java.util.Map;

public class ReflectFactory {

    /**
     * Static, so entries live as long as this class stays loaded.
     */
    private static final Map<String, ReflectClass> cache = new HashMap();

    public static ReflectClass getReflectClass(ClassLoader classLoader, String className) throws Exception {

        if (classLoader == null) {
            throw new NullPointerException("ClassLoader is null");
        } else if (className == null) {
            throw new NullPointerException("className is null");
        } else {
            // Checked before any loading, so a cache hit skips loadClass entirely.
            String key = buildCacheKey(classLoader, className);
            ReflectClass reflectClass;
            if (cache.containsKey(key)) {
                reflectClass = cache.get(key);
            } else {
                reflectClass = new ReflectClass(classLoader, className);
                cache.put(key, reflectClass);
            }

            return reflectClass;
        }
    }

    public static ReflectClass getReflectClassByName(String className) throws Exception {
        if (className == null) {
            throw new NullPointerException("className is null");
        } else {
            // Resolved before the cache check, so every call pays for Class.forName even on a hit.
            // The key uses the loader that actually defined the class.
            Class<?> clazz = Class.forName(className);
            ClassLoader classLoader = clazz.getClassLoader();
            String key = buildCacheKey(classLoader, className);
            ReflectClass reflectClass;
            if (cache.containsKey(key)) {
                reflectClass = cache.get(key);
            } else {
                reflectClass = new ReflectClass(clazz);
                cache.put(key, reflectClass);
            }

            return reflectClass;
        }
    }

    private static String buildCacheKey(ClassLoader classLoader, String className) {
        // The key is the loader's toString text, then "+", then the class name.
        return classLoader.toString() + "+" + className;
    }
}
