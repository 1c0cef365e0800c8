/*
 * Resolves and caches reflective handles for one loaded class. Constructors, methods and fields
 * are each created on first request and then reused from a per-instance map. Keys are built from
 * parameter-type names, so lookups with the same types return the same wrapper object. A failed
 * lookup throws from the wrapper constructor before anything is put in the map, so the same
 * request is tried again on the next call.
 */
package com.meizu.dynamic.reflect;

import java.util.HashMap;
import java.util.Map;

public class ReflectClass {

    /**
     * Set once by either constructor; every wrapper is built against it.
     */
    private Class<?> clazz;
    private Map<String, ReflectConstructor> constructors = new HashMap();
    private Map<String, ReflectMethod> methods = new HashMap();
    private Map<String, ReflectField> fields = new HashMap();

    ReflectClass(Class<?> clazz) {
        this.clazz = clazz;
    }

    /**
     * Loads through the given loader; a missing class surfaces as ClassNotFoundException from
     * loadClass.
     */
    ReflectClass(ClassLoader classLoader, String className) throws Exception {
        this.clazz = classLoader.loadClass(className);
    }

    public ReflectConstructor getConstructor(Class<?>... parameterTypes) throws Exception {

        // Constructors are keyed by parameter types alone, e.g. (String, int) gives
        // "java.lang.String,int,". A null array and an empty array produce the same key.
        String constructorKey = this.buildSignature(parameterTypes);
        ReflectConstructor reflectConstructor;
        if(this.constructors.containsKey(constructorKey)) {
            reflectConstructor = this.constructors.get(constructorKey);
        } else {
            reflectConstructor = new ReflectConstructor(this.clazz, parameterTypes);
            this.constructors.put(constructorKey, reflectConstructor);
        }

        return reflectConstructor;
    }

    private String buildSignature(Class<?>... parameterTypes) {
        StringBuilder builder = new StringBuilder();
        if(parameterTypes != null && parameterTypes.length > 0) {

            for(Class clazz : parameterTypes) {
                builder.append(clazz.getName());
                builder.append(",");
            }
        }

        return builder.toString();
    }

    public ReflectMethod getMethod(String methodName, Class<?>... parameterTypes) throws Exception {
        String methodKey = this.buildMethodKey(methodName, parameterTypes);
        ReflectMethod reflectMethod;
        if(this.methods.containsKey(methodKey)) {
            reflectMethod = this.methods.get(methodKey);
        } else {
            reflectMethod = new ReflectMethod(this.clazz, methodName, parameterTypes);
            this.methods.put(methodKey, reflectMethod);
        }
        return reflectMethod;
    }

    /**
     * The key is the method name, then "+", then each type name with a trailing comma, e.g.
     * getMethod("foo", String.class) gives "foo+java.lang.String,".
     */
    private String buildMethodKey(String methodName, Class<?>... parameterTypes) {
        StringBuilder builder = new StringBuilder(methodName);
        builder.append("+");
        if(parameterTypes != null && parameterTypes.length > 0) {

            for(Class clazz : parameterTypes) {
                builder.append(clazz.getName());
                builder.append(",");
            }
        }

        return builder.toString();
    }

    /**
     * Fields are keyed by name only; ReflectField finds only fields declared on this exact class,
     * not on superclasses.
     */
    public ReflectField getField(String name) throws Exception {


        ReflectField reflectField;
        if(this.fields.containsKey(name)) {
            reflectField = this.fields.get(name);
        } else {
            reflectField = new ReflectField(this.clazz, name);
            this.fields.put(name, reflectField);
        }

        return reflectField;
    }
}
