/*
 * Provides file helpers for deleting trees and replacing a file from a stream. Replacement writes
 * into a "<name>.tmp" sibling, deletes the destination, and renames the temp file over it. Copy
 * and move are built on that, and copyStream closes both streams whether or not the copy succeeds.
 */
package com.meizu.dynamic.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    /**
     * A missing file is a no-op. A directory's contents are deleted first because File.delete
     * fails on a non-empty directory.
     */
    public static void deleteRecursively(File file) throws Exception {
        if(file.exists()) {
            if(file.isDirectory()) {
                FileUtils2.deleteChildren(file);
            }

            if(!file.delete()) {
                throw new Exception("delete file fail: " + file.getAbsolutePath());
            }
        }
    }

    public static void deleteChildren(File dir) throws Exception {
        // listFiles gives null for a non-directory or an I/O error; in that case nothing is
        // deleted.
        File[] children = dir.listFiles();
        if(children != null) {
            for(File file : children) {
                deleteRecursively(file);
            }
        }
    }

    public static void replaceFileWithStream(InputStream in, File dst) throws Exception {

        File temp = new File(dst.getParentFile(), dst.getName() + ".tmp");
        FileOutputStream out;
        try {
            out = new FileOutputStream(temp);
        } catch(Exception e) {
            // The input is closed here because copyStream, which would close it, is never reached.
            in.close();
            throw e;
        }
        copyStream(in, out);
        // dst may be a directory, in which case its whole tree is removed before the rename.
        deleteRecursively(dst);
        if(!temp.renameTo(dst)) {
            throw new Exception("rename file fail: " + dst.getAbsolutePath());
        }
    }

    public static void copyFile(File src, File dst) throws Exception {
        replaceFileWithStream(new FileInputStream(src), dst);
    }

    public static void moveFile(File src, File dst) throws Exception {
        copyFile(src, dst);
        // Runs only after the copy has returned normally, so a failed copy leaves src in place.
        deleteRecursively(src);
    }

    public static void copyStream(InputStream in, OutputStream out) throws Exception {

        try {
            byte[] buffer = new byte[2048];
            int read;
            while((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            out.flush();
        } finally {
            // out is closed before in, and both are closed even when the copy throws.
            out.close();
            in.close();
        }
    }
}
