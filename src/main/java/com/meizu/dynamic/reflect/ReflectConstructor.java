/*
 * Wraps one public constructor of a class, found by exact parameter types, and creates instances
 * from it.
 */
package com.meizu.dynamic.reflect;

import java.lang.reflect.Constructor;

public class ReflectConstructor {

    private Constructor<?> constructor;

    public ReflectConstructor(Class<?> clazz, Class<?>... parameterTypes) throws Exception {
        // getConstructor finds only public constructors and throws NoSuchMethodException when none
        // matches.
        this.constructor = clazz.getConstructor(parameterTypes);
        this.constructor.setAccessible(true);
    }

    public Object newInstance(Object... initargs) throws Exception {
        return this.constructor.newInstance(initargs);
    }
}
