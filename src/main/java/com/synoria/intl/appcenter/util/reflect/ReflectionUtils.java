package com.synoria.intl.appcenter.util.reflect;

import java.lang.reflect.Field;

/**
 * Reads fields that a library keeps to itself.
 */
public class ReflectionUtils {

    /**
     * The value of the field with this name, declared by the object's class or a superclass.
     */
    public static Object getFieldValue(Object object, String name) throws NoSuchFieldException {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new NoSuchFieldException(name);
    }
}
