package com.meizu.advertise.bridge;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.advertise.api.AdData;
import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.OnCloseListener;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class LabelLayoutProxy {

    private static Class<?> labelLayoutClass;

    private static Class<?> getLabelLayoutClass() throws Exception {
        if (labelLayoutClass == null) {
            labelLayoutClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.views.controller.LabelLayoutController");
        }
        return labelLayoutClass;
    }

    private static Method setOnCloseListenerMethod;

    /**
     * The listener class argument only matters on the first call; later calls return the cached
     * method whatever class is passed.
     */
    private static Method getSetOnCloseListenerMethod(Class<?> listenerClass) throws Exception {
        if (setOnCloseListenerMethod == null) {
            Method method = getLabelLayoutClass().getDeclaredMethod("setOnCloseListener", listenerClass);
            method.setAccessible(true);
            setOnCloseListenerMethod = method;
        }
        return setOnCloseListenerMethod;
    }

    private static Method initMethod;

    private static Method getInitMethod() throws Exception {
        if (initMethod == null) {
            Method method = getLabelLayoutClass().getDeclaredMethod("init", Context.class, ViewGroup.class);
            method.setAccessible(true);
            initMethod = method;
        }
        return initMethod;
    }

    private static Method bindDataMethod;

    /**
     * As with the close listener lookup, dataClass is used only on the first call, and the cached
     * method is returned afterwards.
     */
    private static Method getBindDataMethod(Class<?> dataClass) throws Exception {
        if (bindDataMethod == null) {
            Method method = getLabelLayoutClass().getDeclaredMethod("bindData", dataClass);
            method.setAccessible(true);
            bindDataMethod = method;
        }
        return bindDataMethod;
    }

    private static Method getLabelViewMethod;

    private static Method getGetLabelViewMethod() throws Exception {
        if (getLabelViewMethod == null) {
            Method method = getLabelLayoutClass().getDeclaredMethod("getLabelView");
            method.setAccessible(true);
            getLabelViewMethod = method;
        }
        return getLabelViewMethod;
    }

    private static Method getCloseViewMethod;

    private static Method getGetCloseViewMethod() throws Exception {
        if (getCloseViewMethod == null) {
            Method method = getLabelLayoutClass().getDeclaredMethod("getCloseView");
            method.setAccessible(true);
            getCloseViewMethod = method;
        }
        return getCloseViewMethod;
    }

    private Context context;
    private CloseListenerHandler closeListenerHandler;
    /**
     * The plugin controller; it stays null if construction failed, and later reflective calls on
     * it then throw and are reported through handleException.
     */
    private Object proxyInstance;


    public LabelLayoutProxy(Context context) {
        super();
        this.context = context;
        // Created before the try so that setOnCloseListener still works even if the plugin
        // controller could not be built.
        closeListenerHandler = new CloseListenerHandler();

        try {
            proxyInstance = getLabelLayoutClass().newInstance();
            Class<?> listenerClass = CloseListenerHandler.getCloseListenerClass();
            Object listenerProxy = Proxy.newProxyInstance(
                    AdManager.getClassLoader(), new Class[]{listenerClass}, closeListenerHandler);
            // The listener proxy is registered only here; setOnCloseListener just changes the
            // handler's target, so passing null later stops onClose from being delivered.
            getSetOnCloseListenerMethod(listenerClass).invoke(proxyInstance, listenerProxy);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void init(Context context, ViewGroup parent) {
        try {
            // The parameter is reassigned to the plugin context returned for it; the stored
            // context field keeps the caller's context.
            context = AdManager.newPluginContext(context);
            getInitMethod().invoke(proxyInstance, context, parent);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void bindData(AdData data) {
        try {
            Class<?> dataClass = PluginAdData.getAdDataClass();
            // The cast requires data to be a PluginAdData; any other AdData throws
            // ClassCastException, which is caught and reported like other failures.
            Object dataProxy = ((PluginAdData) data).getCachedData();
            getBindDataMethod(dataClass).invoke(proxyInstance, dataProxy);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListenerHandler.setListener(listener);
    }

    public TextView getLabelView() {
        try {
            return (TextView) getGetLabelViewMethod().invoke(proxyInstance);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        // When reflection fails, a new, unattached TextView on the stored context is returned
        // instead of an exception.
        return new TextView(context);
    }

    public ImageView getCloseView() {
        try {
            return (ImageView) getGetCloseViewMethod().invoke(proxyInstance);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        // Same fallback as the label view: a fresh ImageView is returned when the plugin call
        // fails.
        return new ImageView(context);
    }
}
