/*
 * Holds one method declared directly on a class, looked up by exact parameter types and made
 * accessible so private methods can be called.
 */
package com.meizu.dynamic.reflect;

import java.lang.reflect.Method;

public class ReflectMethod {

    private Method method;

    public ReflectMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) throws Exception {
        this.method = clazz.getDeclaredMethod(methodName, parameterTypes);
        this.method.setAccessible(true);
    }

    /**
     * Pass null as obj for a static method; exceptions thrown by the method arrive wrapped in
     * InvocationTargetException.
     */
    public Object invoke(Object obj, Object... args) throws Exception {
        return this.method.invoke(obj, args);
    }
}
