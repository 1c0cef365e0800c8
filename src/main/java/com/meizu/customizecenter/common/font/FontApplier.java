package com.meizu.customizecenter.common.font;

import android.content.Context;

import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.theme.common.ThemeApplyManager;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Puts a font in use. The system reads the fonts of the applied theme from the fonts folder of
 * the theme directory; applying a font replaces that folder with the font files of its package,
 * and the system font empties it. The system is then told that its theme changed.
 */
public class FontApplier {
    private static final String TAG = "FontApplier";
    private static FontApplier instance;

    private final Context context;
    private FontEntity font;

    private FontApplier(Context context) {
        this.context = context;
    }

    public static synchronized FontApplier getInstance(Context context) {
        if (instance == null) {
            instance = new FontApplier(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * The folder the system reads the theme fonts from.
     */
    public static File getFontsDir() {
        return new File(ThemePathConfig.systemThemeBaseDir, "fonts");
    }

    public void setFont(FontEntity font) {
        this.font = font;
    }

    /**
     * Installs the font set last. The new files are unpacked next to the folder in use and only
     * then swapped in, so a package that cannot be read leaves the fonts in use as they were.
     *
     * @return whether the font is in use now
     */
    public synchronized boolean apply() {
        File fontsDir = getFontsDir();
        File stagingDir = new File(fontsDir.getParentFile(), "fonts.new");
        ThemeFileUtils.deleteFile(stagingDir);
        if (!FontFactory.isSystemFont(font)) {
            if (!unpackFonts(new File(font.getPath()), stagingDir)) {
                ThemeFileUtils.deleteFile(stagingDir);
                return false;
            }
        }
        ThemeFileUtils.deleteFile(fontsDir);
        if (stagingDir.exists() && !stagingDir.renameTo(fontsDir)) {
            Logger.error(TAG, "cannot move fonts into " + fontsDir);
            ThemeFileUtils.deleteFile(stagingDir);
            return false;
        }
        ThemeApplyManager.getInstance(context).broadcastThemeChange(true);
        return true;
    }

    /**
     * Copies the package's fonts/ entries, by file name, into dir.
     */
    private boolean unpackFonts(File packageFile, File dir) {
        ZipFile zipFile = null;
        int count = 0;
        try {
            zipFile = new ZipFile(packageFile);
            if (!dir.mkdirs() && !dir.isDirectory()) {
                return false;
            }
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || !FontFactory.isFontEntry(entry.getName())) {
                    continue;
                }
                // Only the file name is kept, so no entry can reach outside dir.
                String name = new File(entry.getName()).getName();
                copy(zipFile.getInputStream(entry), new File(dir, name));
                count++;
            }
        } catch (IOException e) {
            Logger.error(TAG, "cannot unpack " + packageFile + ": " + e.getMessage());
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return count > 0;
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        target.setReadable(true, false);
    }
}
