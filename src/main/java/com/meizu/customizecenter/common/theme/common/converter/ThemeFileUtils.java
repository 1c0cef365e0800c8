package com.meizu.customizecenter.common.theme.common.converter;

import com.meizu.archive.FileUtils2;
import com.meizu.open.pay.sdk.digest.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers of the theme code. Copying and deleting go through the theme archive helpers of
 * {@link FileUtils2}.
 */
public class ThemeFileUtils {

    /**
     * Deletes a file, or a directory with everything in it. A path that does not exist counts as
     * deleted.
     */
    public static boolean deleteFile(String path) {
        return path != null && FileUtils2.deleteFileOrDir(new File(path));
    }

    public static boolean deleteFile(File file) {
        return FileUtils2.deleteFileOrDir(file);
    }

    /**
     * Deletes everything inside a directory and keeps the directory. False when the directory
     * does not exist or something in it could not be deleted.
     */
    public static boolean clearDirectory(String dir) {
        return FileUtils2.clearDirectory(dir);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Copies a file, or a directory with everything in it.
     *
     * @throws IOException when the source is missing or the copy fails
     */
    public static void copyFile(String srcPath, String destPath) throws IOException {
        if (!FileUtils2.copyFile(srcPath, destPath)) {
            throw new IOException("copy failed: " + srcPath + " -> " + destPath);
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        copyFile(src.getAbsolutePath(), dest.getAbsolutePath());
    }

    /**
     * @return the whole content of the file, or null when it cannot be read
     */
    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += read;
            }
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * @return the MD5 digest of the file's content, or null when it cannot be read
     */
    public static byte[] getMd5(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
            return md5.digest();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * @return the MD5 digest of the bytes
     */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the bytes as lower-case hex, two digits each, e.g. {0x0f, 0xa0} gives "0fa0"
     */
    public static String toHex(byte[] bytes) {
        return Md5Util.toHex(bytes);
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
