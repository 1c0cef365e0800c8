// Stand-in for the maker's lock-screen wallpaper manager (meizu.wallpaper), over the platform WallpaperManager's lock-screen calls.
package meizu.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public class FlymeWallpaperManager {
    private final WallpaperManager wallpaperManager;

    private FlymeWallpaperManager(Context context) {
        wallpaperManager = WallpaperManager.getInstance(context);
    }

    public static FlymeWallpaperManager getInstance(Context context) {
        return new FlymeWallpaperManager(context);
    }

    public void setBitmapToLockWallpaper(Bitmap bitmap) throws IOException {
        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
    }

    public void setStreamToLockWallpaper(InputStream inputStream) throws IOException {
        wallpaperManager.setStream(inputStream, null, true, WallpaperManager.FLAG_LOCK);
    }

    public void clearLockWallpaper() throws IOException {
        wallpaperManager.clear(WallpaperManager.FLAG_LOCK);
    }

    /**
     * The lock-screen wallpaper, or null while the lock screen shows the home wallpaper.
     */
    public Bitmap getLockWallpaperBitmap() throws IOException {
        ParcelFileDescriptor file = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_LOCK);
        if (file == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
        } finally {
            file.close();
        }
    }

    /**
     * This manager keeps no copy of the lock-screen wallpaper, so there is nothing to drop.
     */
    public void forgetLoadedLockWallpaper() {
    }
}
