package com.meizu.customizecenter.util;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The build's environment (test servers, edition) and reflective calls into system classes that
 * the SDK does not publish.
 * <p>
 * invokeMethod, invokeStatic, invokeStaticMethod, getField, callMethod and callMethodWithArgs
 * throw an unchecked {@link ReflectException} when the class, member or call fails, so a caller
 * that catches Exception learns of it. The forms that take a Context and a class name are hooks
 * into the system's theme service: where it is missing they log and return null.
 */
public class EnvUtil {
    private static final String TAG = "EnvUtil";

    /**
     * Whether this build talks to the test servers instead of the production ones; read once, when
     * UrlBuilder and ApiHost load.
     */
    public static final boolean TEST_ENVIRONMENT = false;

    /** A reflective call failed; the cause is the reflection error or what the call threw. */
    public static class ReflectException extends RuntimeException {
        public ReflectException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static boolean isTestEnvironment() {
        return TEST_ENVIRONMENT;
    }

    public static boolean isTestEnv() {
        return isTestEnvironment();
    }

    /**
     * The lite edition (ro.build.characteristics holds "lite") leaves out the collection,
     * points, coupon and ringtone entries.
     */
    public static boolean isLiteEdition() {
        String characteristics = getSystemProperty("ro.build.characteristics");
        return characteristics != null && characteristics.contains("lite");
    }

    /**
     * A restricted build (ro.build.type "restricted") asks the server for no recommendations.
     */
    public static boolean isRestricted() {
        return "restricted".equals(getSystemProperty("ro.build.type")) || "restricted".equals(Build.TYPE);
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, String methodName) {
        return invokeMethod(target, methodName, null, null);
    }

    /**
     * Calls a method of target, public or not, found on its class or a superclass.
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        if (target == null) {
            throw new ReflectException(methodName + " on null", null);
        }
        try {
            Method method = findMethod(target.getClass(), methodName, paramTypes);
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (Exception e) {
            throw new ReflectException(methodName + " failed", e);
        }
    }

    public static Object callMethod(Object target, String methodName) {
        return invokeMethod(target, methodName, null, null);
    }

    public static Object callMethodWithArgs(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return invokeMethod(target, methodName, paramTypes, args);
    }

    public static Object invokeStatic(String className, String methodName) {
        return invokeStaticMethod(className, methodName, null, null);
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] paramTypes, Object[] args) {
        try {
            Method method = findMethod(Class.forName(className), methodName, paramTypes);
            return method.invoke(null, args == null ? new Object[0] : args);
        } catch (Exception e) {
            throw new ReflectException(className + "." + methodName + " failed", e);
        }
    }

    /**
     * The value of a field of target, public or not.
     */
    public static Object getField(Object target, String fieldName) {
        if (target == null) {
            throw new ReflectException(fieldName + " of null", null);
        }
        Class<?> type = target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            } catch (Exception e) {
                throw new ReflectException(fieldName + " failed", e);
            }
        }
        throw new ReflectException("no field " + fieldName, null);
    }

    public static Object invokeMethod(Context context, String className, String methodName) {
        return invokeMethod(context, className, methodName, null, null);
    }

    /**
     * Calls a method of a system service class: on its getInstance(Context) when it has one, else
     * on a new instance made with the context. Returns null, after logging, where the class or the
     * call is missing.
     */
    public static Object invokeMethod(Context context, String className, String methodName,
                                      Class<?>[] paramTypes, Object[] args) {
        try {
            Class<?> type = Class.forName(className);
            Object target;
            try {
                target = findMethod(type, "getInstance", new Class<?>[]{Context.class}).invoke(null, context);
            } catch (NoSuchMethodException e) {
                Constructor<?> constructor = type.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                target = constructor.newInstance(context);
            }
            return invokeMethod(target, methodName, paramTypes, args);
        } catch (Exception e) {
            Logger.e(TAG, className + "." + methodName + " unavailable: " + e);
            return null;
        }
    }

    private static Method findMethod(Class<?> type, String name, Class<?>[] paramTypes) throws NoSuchMethodException {
        Class<?>[] types = paramTypes == null ? new Class<?>[0] : paramTypes;
        Class<?> current = type;
        while (current != null) {
            try {
                Method method = current.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                current = current.getSuperclass();
            }
        }
        Method method = type.getMethod(name, types);
        method.setAccessible(true);
        return method;
    }
}
