/*
 * Provides static reflection helpers that call methods, create instances, and read or write fields
 * by name. Class objects and resolved Methods are kept in two static caches. Class lookups go
 * through classCache under its lock. Method lookups build a string key from the class, method name
 * and parameter types and go through methodCache under its lock; the static-call paths take
 * classCache first and methodCache inside it. Methods are found with getMethod, so only public
 * ones, inherited ones included, are reachable. Fields use getDeclaredField, and the hierarchy
 * walkers step up through superclasses.
 */
package com.meizu.reflect;

import android.os.Build;
import android.util.ArrayMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {

    /**
     * Maps a class name to its Class, filled by Class.forName and guarded by synchronizing on the
     * map itself.
     */
    private static Map<String, Class> classCache;
    /**
     * Maps a signature key to its resolved Method. It is shared by every invoke path and guarded
     * by synchronizing on the map itself.
     */
    private static Map<String, Method> methodCache;

    static {

        // android.util.ArrayMap exists only from API 19 (KITKAT), so older releases fall back to
        // HashMap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            classCache = new ArrayMap<>();
            methodCache = new ArrayMap<>();
        } else {
            classCache = new HashMap<>();
            methodCache = new HashMap<>();
        }
    }

    /**
     * Parameter types come from the runtime classes of the arguments, and getMethod needs an exact
     * match. So an Integer argument finds foo(Integer) but not foo(int), and a subclass argument
     * does not match a superclass parameter.
     */
    private static Object invokeBestMatch(Class<?> cls, Object target, String methodName, Object[] arguments)
            throws Exception {

        Object result;
        // A null array and an empty array both take the no-argument path.
        if (arguments != null && arguments.length != 0) {
            synchronized (methodCache) {

                // Every argument must be non-null, since toClasses calls getClass on each.
                Class<?>[] argumentClasses = toClasses(arguments);

                // E.g. class a.B, method m and one String argument give
                // "a.B#m(java.lang.String)#bestmatch".
                String finalSig = new StringBuilder(cls.getName())
                        .append('#')
                        .append(methodName)
                        .append(buildSignature(argumentClasses))
                        .append("#bestmatch")
                        .toString();

                Method meth = methodCache.get(finalSig);
                if (meth == null) {
                    meth = cls.getMethod(methodName, argumentClasses);
                    meth.setAccessible(true);
                    methodCache.put(finalSig, meth);
                }

                // The call is made while still holding the methodCache lock, so calls through this
                // path run one at a time.
                result = meth.invoke(target, arguments);
            }
        } else {
            synchronized (methodCache) {

                // no-argument methods are cached per class and name
                String noArgKey = cls.getName() + '#' + methodName;

                Method meth = methodCache.get(noArgKey);
                if (meth == null) {
                    meth = cls.getMethod(methodName);
                    meth.setAccessible(true);
                    methodCache.put(noArgKey, meth);
                }

                result = meth.invoke(target);
            }
        }

        return result;
    }

    public static Object invokeStaticBestMatch(String className, String methodName, Object[] arguments)
            throws Exception {

        // The classCache lock is held for the whole call, including the methodCache lookup and the
        // invoke. cls is passed as the target, which Method.invoke ignores for static methods.
        synchronized (classCache) {

            Class<?> cls = classCache.get(className);
            if (cls == null) {
                cls = Class.forName(className);
                classCache.put(className, cls);
            }

            return invokeBestMatch(cls, cls, methodName, arguments);
        }
    }

    public static Object invokeMethod(Object target, String methodName,
                                      Class<?>[] argumentClasses, Object[] arguments) throws Exception {

        // The class is taken from the target's runtime type, so a null target throws
        // NullPointerException here. argumentClasses gives the declared parameter types, e.g.
        // int.class for a primitive.
        return invokeMethodWithTypes(target.getClass(), target, methodName, argumentClasses, arguments);
    }

    private static Object invokeMethodWithTypes(Class<?> cls, Object target,
                                                String methodName, Class<?>[] argumentClasses, Object[] arguments) throws Exception {

        Object result;
        Method meth;
        // Whether arguments is empty decides the path; with no arguments, argumentClasses is
        // ignored and the no-argument method is looked up.
        if (arguments != null && arguments.length != 0) {
            synchronized (methodCache) {

                // Uses the same key format as invokeBestMatch, so either path can reuse a Method
                // cached by the other for the same types.
                String finalSig = new StringBuilder(cls.getName())
                        .append('#')
                        .append(methodName)
                        .append(buildSignature(argumentClasses))
                        .append("#bestmatch")
                        .toString();

                meth = methodCache.get(finalSig);
                if (meth == null) {
                    meth = cls.getMethod(methodName, argumentClasses);
                    meth.setAccessible(true);
                    methodCache.put(finalSig, meth);
                }
            }

            // Unlike in invokeBestMatch, the call runs after the lock is released.
            result = meth.invoke(target, arguments);
        } else {
            synchronized (methodCache) {

                // no-argument methods are cached per class and name
                String noArgKey = cls.getName() + '#' + methodName;

                meth = methodCache.get(noArgKey);
                if (meth == null) {
                    meth = cls.getMethod(methodName);
                    meth.setAccessible(true);
                    methodCache.put(noArgKey, meth);
                }
            }

            result = meth.invoke(target);
        }

        return result;
    }

    public static Object invokeStaticMethod(String className, String methodName,
                                            Class<?>[] argumentClasses, Object[] arguments) throws Exception {

        // Here too the classCache lock covers both the lookup and the invocation.
        synchronized (classCache) {

            Class<?> cls = classCache.get(className);
            if (cls == null) {
                cls = Class.forName(className);
                classCache.put(className, cls);
            }

            return invokeMethodWithTypes(cls, cls, methodName, argumentClasses, arguments);
        }
    }

    /**
     * invokeMethod for callers that only log a failure: any exception is printed and null is
     * returned.
     */
    public static Object invoke(Object target, String methodName,
                                Class<?>[] argumentClasses, Object[] arguments) {
        try {
            return invokeMethod(target, methodName, argumentClasses, arguments);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new instance of the named class through its public constructor taking exactly these
     * parameter types; no types means the no-argument constructor.
     */
    public static Object newInstance(String className, Class<?>[] argumentClasses, Object[] arguments)
            throws Exception {
        Class<?> cls;
        // Only the class lookup is locked. The constructor is resolved and called outside the
        // lock, and constructors are not cached.
        synchronized (classCache) {
            cls = classCache.get(className);
            if (cls == null) {
                cls = Class.forName(className);
                classCache.put(className, cls);
            }
        }
        if (arguments == null || arguments.length == 0) {
            return cls.getConstructor().newInstance();
        }
        return cls.getConstructor(argumentClasses).newInstance(arguments);
    }

    /**
     * E.g. {"x", 3} gives {String.class, Integer.class}; a null element throws
     * NullPointerException.
     */
    private static Class<?>[] toClasses(Object[] arr) {

        Class[] classes = new Class[arr.length];
        for (int i = 0; i < classes.length; i++) {
            classes[i] = arr[i].getClass();
        }

        return classes;
    }

    /**
     * E.g. {String.class, int.class} gives "(java.lang.String,int)", and an empty array gives
     * "()". A null entry is written as "null".
     */
    private static String buildSignature(Class<?>... argumentClasses) {

        StringBuilder sb = new StringBuilder("(");
        boolean first = true;
        for (Class c : argumentClasses) {
            if (!first) {
                sb.append(",");
            } else {
                first = false;
            }

            if (c != null) {
                sb.append(c.getCanonicalName());
            } else {
                sb.append("null");
            }
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * Looks only at fields declared on cls itself. Any failure, such as a missing field or a value
     * of the wrong type, returns false instead of throwing. Null arguments throw
     * IllegalArgumentException.
     */
    public static boolean setField(Object target, Class<?> cls, String fieldName, Object value) {

        if (target == null || cls == null || fieldName == null) {
            throw new IllegalArgumentException("parameter can not be null!");
        }

        try {
            Field f = cls.getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(target, value);
            return true;
        } catch (Exception e) {
            //swallow
            return false;
        }
    }

    public static boolean setFieldByName(Object target, String fieldName, Object value) {

        if (target == null || fieldName == null) {
            throw new IllegalArgumentException("parameter can not be null!");
        }

	    return setFieldInHierarchy(target, target.getClass(), fieldName, value);
    }

    /**
     * Tries cls, then each superclass; getSuperclass returns null above Object, which ends the
     * loop. A level where the field exists but rejects the value is also passed over, so false
     * means no level accepted the value.
     */
    private static boolean setFieldInHierarchy(Object target, Class<?> cls, String fieldName, Object value) {

	    while (cls != null) {
		    if (setField(target, cls, fieldName, value)) {
			    return true;
		    } else {
                try {
                    cls = cls.getSuperclass();
                } catch (Exception e) {
                    cls = null;
                }
		    }
	    }

	    return false;
    }

    /**
     * Any failure, including a wrong target type or a missing field, is reported as
     * NoSuchFieldException.
     */
    public static Object getField(Object target, Class<?> cls, String fieldName) throws NoSuchFieldException {
        if (target == null || cls == null || fieldName == null) {
            throw new IllegalArgumentException("parameter can not be null!");
        }

        try {
            Field f = cls.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) {
        }
        throw new NoSuchFieldException(fieldName);
    }

    /**
     * Walks from cls upward until some level's getField succeeds. Reaching the top of the
     * hierarchy without success throws NoSuchFieldException.
     */
    private static Object getFieldInHierarchy(Object target, Class<?> cls, String fieldName)
    		throws NoSuchFieldException {

        while (cls != null) {
    		try {
    			return getField(target, cls, fieldName);
    		} catch (NoSuchFieldException e) {
    		    try {
                    cls = cls.getSuperclass();
                } catch (Exception ex) {
    		        cls = null;
                }
    		}
    	}

    	throw new NoSuchFieldException(fieldName);
    }

    public static Object getStaticField(String className, String fieldName) throws NoSuchFieldException {

        if (className == null || fieldName == null) {
            throw new IllegalArgumentException("parameter can not be null!");
        }

        synchronized (classCache) {
            Class<?> cls = classCache.get(className);
            if (cls == null) {
                try {
                    cls = Class.forName(className);
                    classCache.put(className, cls);
                } catch (ClassNotFoundException e) {
                    // The ClassNotFoundException is replaced, so callers see
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("className not found");
                }
            }

    	    // cls serves as the target, which Field.get ignores for static fields; superclasses
    	    // are searched too.
    	    return getFieldInHierarchy(cls, cls, fieldName);
        }
    }
}
