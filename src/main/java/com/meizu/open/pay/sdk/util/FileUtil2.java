/*
 * File helpers for deleting directory trees, extracting zip archives from a path or a stream, and
 * checking existence. Both unzip methods pass each entry's destination to ensureInsideDir before
 * creating anything. ensureInsideDir throws IOException when the canonical path leaves the base
 * folder. unzipFile deletes the archive after a complete extraction. unzipStream closes the passed
 * stream, because closing its ZipInputStream closes the stream it wraps.
 */
package com.meizu.open.pay.sdk.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtil2 {

    public static final void deleteRecursively(String path) {
        File file = new File(path);
        if (file.exists()) {
            // A plain delete succeeds only for files and empty directories; children are removed
            // only when it fails.
            if (!file.delete()) {
                File[] childs = file.listFiles();
                for (int i = 0; childs != null && i < childs.length; i++) {
                    if (childs[i].isDirectory()) {
                        // Child directories also get a plain delete first and recurse only if that
                        // fails.
                        if (!childs[i].delete()) {
                            deleteRecursively(childs[i].getAbsolutePath());
                        }
                    } else {
                        childs[i].delete();
                    }
                }
                // Final delete of the emptied directory. No failure anywhere is reported, since
                // the method returns nothing.
                file.delete();
            }
        }
    }

    public static boolean unzipFile(String originFilePath, String targetPath) throws IOException {
        // A null or empty path means nothing is done, and true is still returned.
        File originFile = TextUtils.isEmpty(originFilePath) ? null : new File(originFilePath);
        if (originFile != null) {
            FileOutputStream fos = null;
            InputStream is = null;
            // Opened before the try and used only to walk entry names; the ZipFile supplies each
            // entry's bytes.
            ZipInputStream zipIn = new ZipInputStream(new FileInputStream(originFile));
            ZipFile zip = null;
            File file = null;
            ZipEntry zipEntry = null;
            try {
                zip = new ZipFile(originFile);
                String basePath = targetPath == null ? "" : targetPath;
                // The base directory entries must stay in. For "/data/out/", the path
                // "/data/out/." has parent "/data/out". Without a trailing separator, "/data/out"
                // gives parent "/data". This matches how entry names are appended straight onto
                // targetPath.
                File baseDir = new File(basePath.length() == 0 || basePath.endsWith(File.separator)
                        ? basePath + "." : basePath).getAbsoluteFile().getParentFile();
                while ((zipEntry = zipIn.getNextEntry()) != null) {
                    // targetPath and the entry name are concatenated directly, with no separator
                    // added.
                    String entryName = targetPath + zipEntry.getName();
                    file = new File(entryName);
                    ensureInsideDir(baseDir, file);
                    if (zipEntry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                        // The previous entry's streams are closed only when the next file entry
                        // starts; the last pair is closed in finally.
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        is = zip.getInputStream(zipEntry);
                        fos = new FileOutputStream(file);
                        byte b[] = new byte[1024];
                        int j = 0;
                        while ((j = is.read(b)) != -1) {
                            fos.write(b, 0, j);
                        }
                    }
                }
                // Reached only when every entry extracted without an exception.
                originFile.delete();
            } finally {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                zipIn.closeEntry();
                zipIn.close();
                if (zip != null) {
                    zip.close();
                }
            }
        }
        // True is returned on every path that does not throw.
        return true;
    }

    /**
     * 解压一个zip文件流到指定的文件夹,不删除输入流
     *
     * @param input  zip文件的输入流
     * @param folder 要解压到的文件夹
     */
    public static boolean unzipStream(InputStream input, String folder) throws IOException {
        FileOutputStream fos = null;
        File desDir = new File(folder);
        // The folder is created if missing. A failed mkdirs or an existing non-directory hits the
        // IOException below.
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        if (!desDir.isDirectory()) {
            throw new IOException("Invalid Unzip destination " + desDir);
        }

        // Checked after the folder is created, so a null stream still leaves the folder behind.
        if (input == null) {
            throw new IOException("InputStream is null");
        }

        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(input);
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                // A separator is inserted here, so desDir itself is the containment base.
                String path = desDir.getAbsolutePath() + File.separator + ze.getName();
                ensureInsideDir(desDir, new File(path));
                String name = ze.getName();
                char lastChar = name.charAt(name.length() - 1);
                // Names ending in the platform separator are treated as directory entries.
                if (lastChar == File.separatorChar) {
                    File file = new File(path);
                    // If the file has not been created or parent directory has
                    // failed to create.
                    if (!file.exists() && !file.mkdirs()) {
                        throw new IOException("Unable to create folder " + file);
                    }
                } else {
                    if (fos != null) {
                        fos.close();
                    }
                    // Parent folders are created for files whose directory entry came later or is
                    // absent from the archive.
                    new File(path).getParentFile().mkdirs();
                    fos = new FileOutputStream(path);
                    byte[] buffer = new byte[1024];
                    int count;
                    // zis.read stops at the end of the current entry, so only this entry's bytes
                    // are copied.
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                }
            }
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (zis != null) {
                zis.closeEntry();
                zis.close();
            }
        }
        return true;
    }

    private static void ensureInsideDir(File baseDir, File file) throws IOException {
        // Canonical paths resolve ".." and symlinks before comparing; "/data/out/../x" becomes
        // "/data/x" and is rejected.
        String base = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops "/data/out" from accepting a sibling such as
        // "/data/outside". The base path itself is allowed.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + file);
        }
    }

    public static boolean exists2(String path){
        File file = new File(path);
        return file.exists();
    }
}
