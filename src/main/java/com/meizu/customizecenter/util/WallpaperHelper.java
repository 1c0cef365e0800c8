/*
 * Sets, reads and clears the home and lock wallpapers. Home-screen calls use the platform
 * WallpaperManager, while lock-screen calls use the object from getWallpaperManagerService and
 * invoke its methods by name through EnvUtil. The setters, getters and clearers reject a null
 * context or null data, then wrap any failure in CustomizeCenterException with the original as its
 * cause. After a successful write or clear they call clearSystemWallpaperState, which returns true
 * without other work. The getters call the matching forget method right after fetching a bitmap.
 */
package com.meizu.customizecenter.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.exception.CustomizeCenterException;

import java.io.InputStream;

public class WallpaperHelper {

    public static int SCREEN_TYPE_HOME = 0;
    public static int SCREEN_TYPE_LOCK = 0;
    public static int SCREEN_TYPE_BOTH = 1;
    public static int SCREEN_TYPE_OTHER = 2;

    public static int STATE_NONE = 0;
    public static int STATE_PENDING = 1;
    public static int STATE_DONE = 2;

    /**
     * Read once when the class is first loaded, so the application instance must exist by then.
     * forgetSystemWallpaper uses it instead of a caller's context.
     */
    public static Context appContext = CustomizeCenterApplication.getInstance();

    public static void setSystemBitmap(Context context, Bitmap bitmap) throws CustomizeCenterException {
        if (context == null || bitmap == null) {
            throw new CustomizeCenterException("context is null or bitmap is null");
        }
        WallpaperManager wpm = (WallpaperManager) context
                .getSystemService(Context.WALLPAPER_SERVICE);
        try {
            wpm.setBitmap(bitmap);
            // Reached only if setBitmap did not throw; an exception from either call becomes a
            // CustomizeCenterException carrying the original.
            clearSystemWallpaperState(context, SCREEN_TYPE_HOME);
        } catch (Exception ex) {
            throw new CustomizeCenterException(ex.getMessage(), ex);
        }
    }

    public static void setSystemStream(Context context, InputStream inputStream) throws CustomizeCenterException {
        if (context == null || inputStream == null) {
            throw new CustomizeCenterException("context is null or inputStream is null");
        }
        WallpaperManager wpm = (WallpaperManager) context
                .getSystemService(Context.WALLPAPER_SERVICE);
        try {
            wpm.setStream(inputStream);
            clearSystemWallpaperState(context, SCREEN_TYPE_HOME);
        } catch (Exception ex) {
            throw new CustomizeCenterException(ex.getMessage(), ex);
        }
    }

    public static void setLockBitmap(Context context, Bitmap bitmap) throws CustomizeCenterException {
        if (context == null || bitmap == null) {
            throw new CustomizeCenterException("context is null or bitmap is null");
        }
        try {
            Object wmService = getWallpaperManagerService();
            // A null service object makes the call a silent no-op.
            if (wmService != null) {
                // The parameter types are spelled out so the reflective lookup finds the method
                // that takes a Bitmap; setLockStream does the same with InputStream.
                Class<?>[] paramTypes = new Class<?>[1];
                paramTypes[0] = Bitmap.class;
                Object[] params = new Object[1];
                params[0] = bitmap;
                EnvUtil.invokeMethod(wmService,
                        "setBitmapToLockWallpaper", paramTypes, params);
                clearSystemWallpaperState(context, SCREEN_TYPE_LOCK);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new CustomizeCenterException(ex.getMessage(), ex);
        }
    }

    public static void setLockStream(Context context, InputStream inputStream)
            throws CustomizeCenterException {
        if (context == null || inputStream == null) {
            throw new CustomizeCenterException("context is null or inputStream is null");
        }
        try {
            Object wmService = getWallpaperManagerService();
            if (wmService != null) {
                Class<?>[] paramTypes = new Class<?>[1];
                paramTypes[0] = InputStream.class;
                Object[] params = new Object[1];
                params[0] = inputStream;
                EnvUtil.invokeMethod(wmService, "setStreamToLockWallpaper", paramTypes, params);
                clearSystemWallpaperState(context, SCREEN_TYPE_LOCK);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new CustomizeCenterException(ex.getMessage(), ex);
        }
    }

    public static void clearSystemWallpaper(Context context) throws CustomizeCenterException {
        if (context == null) {
            throw new CustomizeCenterException("context is null");
        }
        WallpaperManager wpm = (WallpaperManager) context
                .getSystemService(Context.WALLPAPER_SERVICE);
        try {
            wpm.clear();
            clearSystemWallpaperState(context, SCREEN_TYPE_HOME);
        } catch (Exception ex) {
            throw new CustomizeCenterException(ex.getMessage(), ex);
        }
    }

    public static void clearLockWallpaper(Context context) throws CustomizeCenterException {
        if (context == null) {
            throw new CustomizeCenterException("context is null");
        }
        try {
            Object wmService = getWallpaperManagerService();
            if (wmService != null) {
                EnvUtil.invokeMethod(wmService, "clearLockWallpaper", null, null);
                clearSystemWallpaperState(context, SCREEN_TYPE_LOCK);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new CustomizeCenterException(ex.getMessage(), ex);
        }
    }

    public static Object getWallpaperManagerService() throws CustomizeCenterException {
        Object wmService;
        int sdkInt = Build.VERSION.SDK_INT;
        // Up to API 19 the platform WallpaperManager is returned; above that, a vendor manager
        // class is named by string and its static getInstance is called with the application
        // context.
        if (sdkInt <= 19) {
            wmService = CustomizeCenterApplication.getInstance().getSystemService(
                    Context.WALLPAPER_SERVICE);
        } else {
            String cn = "meizu.wallpaper.FlymeWallpaperManager";
            wmService = EnvUtil.invokeStaticMethod(cn, "getInstance", new Class[]{Context.class},
                    new Object[]{CustomizeCenterApplication.getInstance()});
        }
        return wmService;
    }

    /**
     * Returns true for any input and changes nothing; the callers shown ignore the result.
     */
    public static boolean clearSystemWallpaperState(Context context, int type) throws CustomizeCenterException {
        return true;
    }

    public static Bitmap getLockBitmap(Context context) throws CustomizeCenterException {
        if (context == null) {
            throw new CustomizeCenterException("context is null");
        }
        Bitmap ret = null;
        try {
            Object wmService = getWallpaperManagerService();
            if (wmService != null) {
                Object obj = EnvUtil.callMethod(wmService, "getLockWallpaperBitmap");
                // Called right after the fetch and before the cast; a null result leaves ret null.
                forgetLockWallpaper();
                if (obj != null) {
                    ret = (Bitmap) obj;
                }
            }
        } catch (Exception ex) {
            throw new CustomizeCenterException(ex.getMessage(), ex);
        }
        return ret;
    }

    public static void forgetLockWallpaper() {
        // Any failure here is swallowed, so getLockBitmap still returns the bitmap it fetched.
        try {
            Object wmService = getWallpaperManagerService();
            if (wmService != null) {
                EnvUtil.callMethod(wmService, "forgetLoadedLockWallpaper");
            }
        } catch (Exception ex) {
        }
    }

    public static Bitmap getSystemBitmap(Context context) throws CustomizeCenterException {
        if (context == null) {
            throw new CustomizeCenterException("context is null");
        }
        Bitmap ret = null;
        try {
            WallpaperManager wpm = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);
            if (wpm != null) {
                // getBitmap is invoked by name through EnvUtil rather than called directly; a null
                // result gives null.
                Object obj = EnvUtil.callMethod(wpm, "getBitmap");
                forgetSystemWallpaper();
                if (obj != null) {
                    ret = (Bitmap) obj;
                }
            }
        } catch (Exception ex) {
            throw new CustomizeCenterException(ex.getMessage(), ex);
        }
        return ret;
    }

    public static void forgetSystemWallpaper() {
        // Uses the static appContext, so the context passed to getSystemBitmap plays no part here.
        WallpaperManager wpm = (WallpaperManager) appContext.getSystemService(Context.WALLPAPER_SERVICE);
        wpm.forgetLoadedWallpaper();
    }
}
