/*
 * Holds one field declared directly on a class, made accessible, and reads its value from a given
 * object.
 */
package com.meizu.dynamic.reflect;

import java.lang.reflect.Field;

public class ReflectField {

    private Field field;

    public ReflectField(Class<?> clazz, String name) throws Exception {
        this.field = clazz.getDeclaredField(name);
        this.field.setAccessible(true);
    }

    /**
     * For a static field, obj is ignored by Field.get.
     */
    public Object get(Object obj) throws Exception {
        return this.field.get(obj);
    }
}
