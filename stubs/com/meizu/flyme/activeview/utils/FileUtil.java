// Stand-in for the maker's ActiveView file helper (com.meizu.flyme.activeview.utils).
package com.meizu.flyme.activeview.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * Where packages are downloaded and extracted: cache/activeview.
     */
    public static String getActiveViewCachesDir(Context context) {
        File dir = new File(context.getCacheDir(), "activeview");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The second cache dir ActiveView clears: cache/activeview_volley.
     */
    public static String getVollyCacheDir(Context context) {
        return new File(context.getCacheDir(), "activeview_volley").getAbsolutePath();
    }

    /**
     * The file name without its extension: "/a/b/banner.act" gives "banner".
     */
    public static String getDirNameByFile(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Copies in to out and closes in; out stays open. Returns the byte count.
     */
    public static int copyStream(InputStream in, OutputStream out) throws IOException {
        int total = 0;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
        } finally {
            in.close();
        }
        return total;
    }

    /**
     * Copies the contents of the folder src into dst. Does nothing when src is not a folder.
     */
    public static void copyFolder(String src, String dst) throws IOException {
        File from = new File(src);
        File[] children = from.listFiles();
        if (!from.isDirectory() || children == null) {
            return;
        }
        File to = new File(dst);
        to.mkdirs();
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copyFolder(child.getAbsolutePath(), target.getAbsolutePath());
            } else {
                FileOutputStream out = new FileOutputStream(target);
                try {
                    copyStream(new FileInputStream(child), out);
                } finally {
                    out.close();
                }
            }
        }
    }

    /**
     * Deletes the folder at path with everything in it. Returns false when path is not a folder.
     */
    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        deleteRecursively(dir);
        return !dir.exists();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Extracts a zip stream into outputDir and returns outputDir. Entries that would land outside
     * it are refused. Unless keepTopFolder is set, a single top-level folder holding everything is
     * moved up into outputDir, as ZipExtractTask does for files.
     */
    public static String unZipFromInputStream(InputStream in, String outputDir, boolean keepTopFolder) throws IOException {
        File out = new File(outputDir);
        out.mkdirs();
        String outPath = out.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(out, entry.getName());
                if (!target.getCanonicalPath().startsWith(outPath)) {
                    throw new ZipException("Illegal entry path:" + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        fos.write(buffer, 0, n);
                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            zip.close();
        }
        File[] children = out.listFiles();
        if (!keepTopFolder && children != null && children.length == 1 && children[0].isDirectory()) {
            String top = children[0].getAbsolutePath();
            copyFolder(top, outputDir);
            deleteDirectory(top);
        }
        return outputDir;
    }
}
