/*
 * Writes a file or directory tree into one zip archive, with directory children sorted by name so
 * the entry order is the same on every run. The zipFile overloads open the output and fix an
 * optional timestamp, then zipEntry recurses through the tree, writing one entry per folder and
 * per file. File contents are stored as-is or, when a key is given and the file is not matched by
 * ThemeFileNames.themeFiles, encrypted with PBEWithMD5AndDES behind an 8-byte salt. Progress is
 * reported only by the top-level zipEntry call.
 */
package com.meizu.archive;

import com.meizu.ThemeZipHelper;
import com.meizu.theme.CipherSeedHelper;
import com.meizu.theme.DateUtils;
import com.meizu.theme.ThemeConstants;
import com.meizu.theme.ThemeFileNames;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 将文件或目录打包为 zip，可选对条目内容做 PBE 加密
 */
public class ZipPacker {

    /**
     * Takes src as a path string and forwards it to the File overload.
     */
    public static void zipFile(String outZip, String src, String key, ThemeZipHelper.ProgressCallback callback, float op, float np,
            String cipherKey, String newVerDate)
            throws Exception {
        zipFile(outZip, new File(src), key, callback, op, np, cipherKey, newVerDate);
    }

    /**
     * Passes a null key, so every entry is written unencrypted.
     */
    public static void zipFile(String outZip, String src, ThemeZipHelper.ProgressCallback callback, float op, float np,
            String cipherKey, String newVerDate)
            throws Exception {
        zipFile(outZip, new File(src), null, callback, op, np, cipherKey, newVerDate);
    }

    /**
     * Creates outZip, overwriting any existing file, and closes it even if writing an entry
     * throws. newVerDate is parsed to milliseconds and stamped on every entry; null gives -1,
     * which leaves the default entry times.
     */
    public static void zipFile(String outZip, File src, String key, ThemeZipHelper.ProgressCallback callback, float op, float np,
            String cipherKey, String newVerDate)
            throws Exception {
        ZipOutputStream zouts = null;
        zouts = new ZipOutputStream(new FileOutputStream(outZip));
        try {
            long time = newVerDate == null ? -1 : DateUtils.parseToMillis(newVerDate);
            zipEntry(zouts, src, "", key, callback, op, np, cipherKey, time);
        } finally {
            zouts.close();
        }
    }

    // 生成一条一条的Entry，写入zip文件.
    public static void zipEntry(ZipOutputStream zouts, File f, String base, String key, ThemeZipHelper.ProgressCallback callback,
            float op,
            float np,
            String cipherKey, long time)
            throws Exception {
        String tempBase;
        // Each call first reports op; only the outermost call has a callback, since recursive
        // calls pass null.
        if (callback != null) {
            callback.onProgress(op, ThemeConstants.ProcessStage.ZIP);
        }
        if (!f.isDirectory()) {
            // For a top-level file, one extra step of 5 is reported if it stays below np.
            if (callback != null && op + 5 < np) {
                callback.onProgress(op + 5, ThemeConstants.ProcessStage.ZIP);
                op += 5;
            }
            ZipEntry zes = new ZipEntry(base);
            if (time > 0)
                zes.setTime(time);
            zouts.putNextEntry(zes);
            InputStream in = new BufferedInputStream(new FileInputStream(f));
            try {
            // A file stays unencrypted if its name exactly matches a themeFiles name. It also
            // stays unencrypted if a themeFiles name is a string suffix of its parent directory's
            // absolute path, which covers files inside such a folder.
            String parentPath = f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf(File.separator));
            boolean isFileExist = false;
            for (String name : ThemeFileNames.themeFiles) {
                if (name.equals(f.getName()) || parentPath.endsWith(name)) {
                    isFileExist = true;
                    break;
                }
            }
            // A null or blank key also selects plain copying.
            if (key == null || key.trim().equals("") || isFileExist) {
                int temp = 0;
                byte data[] = new byte[1024];
                while ((temp = in.read(data, 0, data.length)) != -1) {
                    zouts.write(data, 0, temp);
                }
                in.close();
            } else {
                // The password comes from key; cipherKey only supplies the salt.
                PBEKeySpec spec = new PBEKeySpec(key.toCharArray());
                SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
                SecretKey secret = factory.generateSecret(spec);
                byte[] salt = new byte[8];
                // The salt is the low byte of each of the first eight characters of the normalized
                // cipherKey, so that string needs at least eight characters. Without cipherKey a
                // random salt is used, and the output then differs between runs.
                if (cipherKey != null) {
                    char[] srcChars = CipherSeedHelper
                            .normalizeSeed(cipherKey).toCharArray();
                    for (int i = 0; i < 8; i++)
                        salt[i] = (byte) srcChars[i];
                } else
                    new Random().nextBytes(salt);

                // 100 iterations; decrypting needs the same salt, count and key.
                PBEParameterSpec param = new PBEParameterSpec(salt, 100);
                Cipher encryptCipher = Cipher.getInstance("PBEWithMD5AndDES");
                encryptCipher.init(Cipher.ENCRYPT_MODE, secret, param);
                // The salt goes unencrypted into the first 8 bytes of the entry, ahead of the
                // ciphertext.
                zouts.write(salt);
                byte[] buffer = new byte[8192];
                while (true) {
                    int n = in.read(buffer);
                    if (n != -1) {
                        byte[] Out = encryptCipher.update(buffer, 0, n);
                        if (Out != null)
                            zouts.write(Out);
                    } else {
                        // doFinal emits the last padded block; the return ends the method once the
                        // whole file is written, and the finally below still runs.
                        byte[] Finals = encryptCipher.doFinal();
                        if (Finals != null)
                            zouts.write(Finals);
                        in.close();
                        return;
                    }
                }
            }
            } finally {
                in.close();
            }
        } else {
            File[] file = f.listFiles();
            // Sorting by name with case-sensitive String.compareTo makes the entry order
            // independent of listFiles order.
            Arrays.sort(file, new Comparator() {

                public int compare(Object o1, Object o2) {
                    return compareFiles((File) o1, (File) o2);
                }

                public int compareFiles(File f1, File f2)// 按名称排序
                {
                    String s1 = f1.getName();
                    String s2 = f2.getName();
                    return s1.compareTo(s2);
                }

            });
            // A trailing slash marks a directory entry in the zip format.
            ZipEntry zes = new ZipEntry(base + "/");
            if (time > 0)
                zes.setTime(time);
            zouts.putNextEntry(zes);
            if (base.length() == 0)
                tempBase = "";
            else
                tempBase = base + "/";// 写入一个folder的entry之后，需要在folder名字后面再加一个/.folder的名字和它的子目录中的文件由'/'来分层
            for (int i = 0; i < file.length; i++) {
                // At most one 5-point step is reported per child while staying below np; e.g. op
                // 20, np 40 and five children report 20, 25, 30, 35 and nothing further.
                if (callback != null && op + 5 < np) {
                    callback.onProgress(op + 5, ThemeConstants.ProcessStage.ZIP);
                    op += 5;
                }
                // Children inherit key, cipherKey and the timestamp, but get a null callback and
                // -1 limits.
                zipEntry(zouts, file[i], tempBase + file[i].getName(), key, null, -1, -1, cipherKey, time);
            }
        }
    }

}
