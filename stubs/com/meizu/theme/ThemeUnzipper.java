// Stand-in for the maker's package unzipper (com.meizu.theme.ThemeUnzipper): unzips a theme package, decrypting PBE entries when a key is given.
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

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class ThemeUnzipper {

    /**
     * Unzips every entry of zip under dstDir. With a non-empty key, entries not named in
     * ThemeFileNames.themeFiles are read as the zip packer writes them: an 8-byte salt, then
     * PBEWithMD5AndDES data. The listener gets 0-100 as entries are done. Entries that would land
     * outside dstDir fail the whole unzip.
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
                        if (key != null && key.trim().length() > 0 && !isPlain(entry.getName())) {
                            in = decrypt(in, key);
                        }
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

    private static boolean isPlain(String entryName) {
        String[] parts = entryName.split("/");
        for (String name : ThemeFileNames.themeFiles) {
            if (parts[parts.length - 1].equals(name)
                    || (parts.length > 1 && parts[parts.length - 2].endsWith(name))) {
                return true;
            }
        }
        return false;
    }

    private static InputStream decrypt(InputStream in, String key) throws Exception {
        byte[] salt = new byte[8];
        int read = 0;
        while (read < 8) {
            int n = in.read(salt, read, 8 - read);
            if (n < 0) {
                throw new IOException("entry shorter than its salt");
            }
            read += n;
        }
        Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(key.toCharArray())),
                new PBEParameterSpec(salt, 100));
        return new CipherInputStream(in, cipher);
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
