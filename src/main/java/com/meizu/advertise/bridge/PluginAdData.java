/*
 * Presents a plugin-side ad object as the app's AdData interface without linking against the
 * plugin's classes. The constructor stores the object in AdDataCache and keeps only the returned
 * key. Each interface method fetches the object by that key, resolves the same-named plugin method
 * once into a static field, and invokes it; onExposure maps to onExposed. Every failure is passed
 * to AdManager.handleException and replaced by a default: null for strings and lists, 0 for ints,
 * false for booleans, nothing for events. equals and hashCode use the cache key alone.
 */
package com.meizu.advertise.bridge;

import com.meizu.advertise.api.AdData;
import com.meizu.advertise.api.AdDataCache;
import com.meizu.advertise.api.AdManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * {@link AdData} backed by a plugin ad object kept in {@link AdDataCache}; all calls go through reflection.
 */
public class PluginAdData implements AdData {

    /**
     * Each field holds a reflective handle on the plugin AdData class. It is filled the first time
     * its getter below runs and reused by every instance afterwards.
     */
    private static Class<?> adDataClass;
    private static Method titleMethod;
    private static Method descMethod;
    private static Method iconMethod;
    private static Method imageMethod;
    private static Method labelMethod;
    private static Method iconWidthMethod;
    private static Method iconHeightMethod;
    private static Method imageWidthMethod;
    private static Method imageHeightMethod;
    private static Method styleTypeMethod;
    private static Method isExpiredMethod;
    private static Method isClosableMethod;
    private static Method onClickMethod;
    private static Method onExposedMethod;
    private static Method onCloseMethod;
    private static Method downloadPackageNameMethod;
    private static Method onDownloadStartMethod;
    private static Method onDownloadCompleteMethod;
    private static Method onInstalledCompleteMethod;


    /**
     * Public so other bridge classes, such as ExposeHandlerWrapper, can name the plugin AdData
     * type when looking up plugin methods. The class is resolved through AdManager's class loader.
     * If it is not found, the exception propagates to the caller.
     */
    public static Class<?> getAdDataClass() throws Exception {
        if (adDataClass == null) {
            adDataClass = AdManager.getClassLoader().loadClass("com.meizu.advertise.plugin.data.AdData");
        }
        return adDataClass;
    }

    private static Method getTitleMethod() throws Exception {
        if (titleMethod == null) {
            // getDeclaredMethod finds only no-argument methods declared by that class itself,
            // public or not, and setAccessible(true) allows calling the non-public ones. A missing
            // method throws NoSuchMethodException, which each public accessor catches; every
            // getter below follows this pattern.
            Method method = getAdDataClass().getDeclaredMethod("getTitle");
            method.setAccessible(true);
            titleMethod = method;
        }
        return titleMethod;
    }

    private static Method getDescMethod() throws Exception {
        if (descMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("getDesc");
            method.setAccessible(true);
            descMethod = method;
        }
        return descMethod;
    }

    private static Method getIconMethod() throws Exception {
        if (iconMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("getIcon");
            method.setAccessible(true);
            iconMethod = method;
        }
        return iconMethod;
    }

    private static Method getImageMethod() throws Exception {
        if (imageMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("getImage");
            method.setAccessible(true);
            imageMethod = method;
        }
        return imageMethod;
    }

    private static Method getLabelMethod() throws Exception {
        if (labelMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("getLabel");
            method.setAccessible(true);
            labelMethod = method;
        }
        return labelMethod;
    }

    private static Method getIconWidthMethod() throws Exception {
        if (iconWidthMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("getIconWidth");
            method.setAccessible(true);
            iconWidthMethod = method;
        }
        return iconWidthMethod;
    }

    private static Method getIconHeightMethod() throws Exception {
        if (iconHeightMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("getIconHeight");
            method.setAccessible(true);
            iconHeightMethod = method;
        }
        return iconHeightMethod;
    }

    private static Method getImageWidthMethod() throws Exception {
        if (imageWidthMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("getImageWidth");
            method.setAccessible(true);
            imageWidthMethod = method;
        }
        return imageWidthMethod;
    }

    private static Method getImageHeightMethod() throws Exception {
        if (imageHeightMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("getImageHeight");
            method.setAccessible(true);
            imageHeightMethod = method;
        }
        return imageHeightMethod;
    }

    private static Method getStyleTypeMethod() throws Exception {
        if (styleTypeMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("getStyleType");
            method.setAccessible(true);
            styleTypeMethod = method;
        }
        return styleTypeMethod;
    }

    /**
     * The field and this method share a name, which Java allows; the field is the cached handle.
     */
    private static Method isExpiredMethod() throws Exception {
        if (isExpiredMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("isExpired");
            method.setAccessible(true);
            isExpiredMethod = method;
        }
        return isExpiredMethod;
    }

    private static Method isClosableMethod() throws Exception {
        if (isClosableMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("isClosable");
            method.setAccessible(true);
            isClosableMethod = method;
        }
        return isClosableMethod;
    }

    private static Method getOnClickMethod() throws Exception {
        if (onClickMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("onClick");
            method.setAccessible(true);
            onClickMethod = method;
        }
        return onClickMethod;
    }

    private static Method getOnExposedMethod() throws Exception {
        if (onExposedMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("onExposed");
            method.setAccessible(true);
            onExposedMethod = method;
        }
        return onExposedMethod;
    }

    private static Method getOnCloseMethod() throws Exception {
        if (onCloseMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("onClose");
            method.setAccessible(true);
            onCloseMethod = method;
        }
        return onCloseMethod;
    }

    private static Method getDownloadPackageNameMethod() throws Exception {
        if (downloadPackageNameMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("getDownloadPackageName");
            method.setAccessible(true);
            downloadPackageNameMethod = method;
        }
        return downloadPackageNameMethod;
    }

    private static Method getOnDownloadStartMethod() throws Exception {
        if (onDownloadStartMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("onDownloadStart");
            method.setAccessible(true);
            onDownloadStartMethod = method;
        }
        return onDownloadStartMethod;
    }

    private static Method getOnDownloadCompleteMethod() throws Exception {
        if (onDownloadCompleteMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("onDownloadComplete");
            method.setAccessible(true);
            onDownloadCompleteMethod = method;
        }
        return onDownloadCompleteMethod;
    }

    private static Method getOnInstalledCompleteMethod() throws Exception {
        if (onInstalledCompleteMethod == null) {
            Method method = getAdDataClass().getDeclaredMethod("onInstalledComplete");
            method.setAccessible(true);
            onInstalledCompleteMethod = method;
        }
        return onInstalledCompleteMethod;
    }


    /**
     * Only the key is held; the plugin object is fetched from AdDataCache on every call.
     */
    private final String cacheKey;

    /**
     * A base of another type is accepted here. Each later call then makes invoke throw
     * IllegalArgumentException, so every method returns its default.
     */
    public PluginAdData(Object base) {
        // The key returned here decides equals and hashCode, so two wrappers compare equal exactly
        // when their keys match.
        cacheKey = AdDataCache.put(base);
    }

    public Object getCachedData() {
        // Public so ExposeHandlerWrapper can pass the underlying plugin object back into plugin
        // code. If the cache yields null, every reflective call below throws NullPointerException
        // and falls back to its default.
        return AdDataCache.get(cacheKey);
    }

    @Override
    public String getTitle() {
        // Default when anything fails: a missing method, a null cached object, an exception thrown
        // inside the plugin (wrapped in InvocationTargetException), or a result of another type.
        String result = null;
        try {
            // The result is cast, not converted, so a non-String result throws ClassCastException
            // into the catch and leaves null.
            result = (String) getTitleMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public List<String> getDesc() {
        List<String> result = null;
        try {
            // The cast is unchecked: at runtime only the List itself is checked, so a non-String
            // element fails later, where the caller reads it.
            result = (List<String>) getDescMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public List<String> getIcon() {
        List<String> result = null;
        try {
            result = (List<String>) getIconMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public List<String> getImage() {
        List<String> result = null;
        try {
            result = (List<String>) getImageMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public String getLabel() {
        String result = null;
        try {
            result = (String) getLabelMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public int getIconWidth() {
        // If the plugin returns null, unboxing throws NullPointerException inside the try and 0 is
        // returned. An Integer 120, for example, comes back as 120.
        int result = 0;
        try {
            result = (Integer) getIconWidthMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public int getIconHeight() {
        int result = 0;
        try {
            result = (Integer) getIconHeightMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public int getImageWidth() {
        int result = 0;
        try {
            result = (Integer) getImageWidthMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public int getImageHeight() {
        int result = 0;
        try {
            result = (Integer) getImageHeightMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public int getStyleType() {
        // Same unboxing path: a plugin result that is null, or not an Integer, yields 0.
        int result = 0;
        try {
            result = (Integer) getStyleTypeMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public boolean isExpired() {
        // Stays false unless the plugin call succeeds and returns true, so a failed call reports
        // the ad as not expired.
        boolean result = false;
        try {
            result = (Boolean) isExpiredMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public boolean isClosable() {
        // Also false on any failure, so a failed call reads as not closable.
        boolean result = false;
        try {
            result = (Boolean) isClosableMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public void onClick() {
        try {
            // Event forwards return nothing. A failure is only reported through handleException,
            // and the caller is not told.
            getOnClickMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    public void onExposure() {
        try {
            // The app-side name onExposure maps to the plugin method onExposed.
            getOnExposedMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    public void onClose() {
        try {
            getOnCloseMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    public String getDownloadPackageName() {
        String result = null;
        try {
            // Null when the call fails or the plugin returns null.
            result = (String) getDownloadPackageNameMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return result;
    }

    @Override
    public void onDownloadStart() {
        // As with the other event forwards, a failure here is reported to handleException and
        // otherwise ignored.
        try {
            getOnDownloadStartMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    public void onDownloadComplete() {
        try {
            getOnDownloadCompleteMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    public void onInstalledComplete() {
        try {
            getOnInstalledCompleteMethod().invoke(getCachedData());
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The getClass() comparison means a subclass instance never equals a PluginAdData.
        if (obj == null || getClass() != obj.getClass()) return false;

        PluginAdData that = (PluginAdData) obj;

        // Null-tolerant comparison of keys; the plugin objects themselves are never compared.
        return cacheKey != null ? cacheKey.equals(that.cacheKey) : that.cacheKey == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal keys give equal hashes, and a null key hashes to 0.
        return cacheKey != null ? cacheKey.hashCode() : 0;
    }
}
