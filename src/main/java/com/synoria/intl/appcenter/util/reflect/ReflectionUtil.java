package com.synoria.intl.appcenter.util.reflect;

import java.lang.reflect.Method;

/**
 * Finds methods by name, including ones a class hides from its public API.
 */
public class ReflectionUtil {
    private static final ReflectionUtil INSTANCE = new ReflectionUtil();

    public static ReflectionUtil getInstance() {
        return INSTANCE;
    }

    /** The method of the class or one of its superclasses, made callable. */
    public Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}
