package com.meizu.open.pay.hybrid.method;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.meizu.open.pay.hybrid.exception.HybridException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The object a cashier page reaches through the WebView: each call runs a method of the native
 * interface by name, with its arguments bound from JSON by MethodInvoker.
 */
public class NativeCallback {

    private static final String TAG = NativeCallback.class.getSimpleName();

    private final BaseNativeInterface nativeInterface;

    public NativeCallback(BaseNativeInterface nativeInterface) {
        this.nativeInterface = nativeInterface;
    }

    /**
     * Runs the method and returns its answer, or null when it has none, is unknown or fails.
     * Only the public methods that the interface's own class adds are reachable, and only those
     * whose parameters MethodInvoker can bind; the handler setters and release are not.
     *
     * @param methodName the method of the native interface
     * @param params     JSON object holding the annotated parameters
     * @param data       extra data for the method's last parameter, or empty
     */
    @JavascriptInterface
    public String invoke(String methodName, String params, String data) {
        Method method = findMethod(nativeInterface.getClass(), methodName);
        if (method == null) {
            Log.e(TAG, "no native method " + methodName);
            return null;
        }
        try {
            return new MethodInvoker(nativeInterface, method, data).invoke(params);
        } catch (HybridException e) {
            Log.e(TAG, "native method " + methodName + " failed", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "native method " + methodName + " failed", e);
        }
        return null;
    }

    private static Method findMethod(Class<?> type, String name) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && Modifier.isPublic(method.getModifiers())
                    && !Modifier.isStatic(method.getModifiers()) && isBindable(method)
                    && !overrides(type.getSuperclass(), method)) {
                return method;
            }
        }
        return null;
    }

    private static boolean isBindable(Method method) {
        for (Class<?> parameter : method.getParameterTypes()) {
            if (parameter != String.class && parameter != boolean.class
                    && parameter != JSONObject.class && parameter != JSONArray.class) {
                return false;
            }
        }
        return true;
    }

    private static boolean overrides(Class<?> superclass, Method method) {
        try {
            superclass.getMethod(method.getName(), method.getParameterTypes());
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
