// Stand-in for the maker's package unzipper (com.meizu.theme.ThemeUnzipper): unzips a theme package; there is no entry key, so entries are read plain.
package com.meizu.theme;

import com.meizu.interfaces.IThemeSettingProgressListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ThemeUnzipper {

    /**
     * Unzips every entry of zip under dstDir. The key is ThemeConstants.getKey's, which the
     * stand-in does not have, so every entry is copied as it is stored. The listener gets 0-100 as
     * entries are done. Entries that would land outside dstDir fail the whole unzip.
     */
    public static boolean unzipTheme(String dstDir, File zip, String key, IThemeSettingProgressListener listener) {
        ZipFile zipFile = null;
        try {
            File base = new File(dstDir).getCanonicalFile();
            zipFile = new ZipFile(zip);
            int total = zipFile.size();
            int done = 0;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(base, entry.getName()).getCanonicalFile();
                if (!target.getPath().equals(base.getPath())
                        && !target.getPath().startsWith(base.getPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    InputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
                    try {
                        copy(in, target);
                    } finally {
                        in.close();
                    }
                }
                done++;
                if (listener != null) {
                    listener.onProgressUpdate(0, total == 0 ? 100 : done * 100 / total);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
