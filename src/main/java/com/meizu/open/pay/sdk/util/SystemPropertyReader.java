package com.meizu.open.pay.sdk.util;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    /**
     * Get system property boolean
     * 
     * @param key String key
     * @param def boolean default value
     * @return Boolean boolean value or default value if not found
     * @exception IllegalArgumentException if the reflective call rejects the arguments
     * @see android.os.SystemProperties
     */
    public static Boolean getSystemBoolean(Context cx, final String key, boolean def) throws IllegalArgumentException {
        // Returns def when the class or method cannot be found or the call fails. Only
        // IllegalArgumentException is rethrown.
        Boolean retVal = Boolean.valueOf(def);
        try {
            // Reflection through the context's class loader is needed because
            // android.os.SystemProperties is hidden from the public SDK.
            ClassLoader cl = cx.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = { String.class , boolean.class };
            Method getInt = SystemProperties.getMethod("getBoolean", paramTypes);

            //Parameters
            Object[] params = { new String(key) , new Boolean(def) };
            retVal = (Boolean) getInt.invoke(SystemProperties, params);
            return retVal;
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
        }
        return retVal;
    }
}
