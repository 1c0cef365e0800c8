/*
 * Copies, deletes and creates files and directory trees for theme packages, and applies
 * incremental patch folders onto an unpacked image. Copying walks a tree recursively and sends
 * every regular file through the private open, copy and close helpers, which report failure as
 * null or false instead of throwing. streamCopy reads through the single static copyBuffer shared
 * by all copies. copyDirWithProgress splits a progress range across a directory's entries and
 * hands non-theme subdirectories to ZipPacker. applyPatches moves delta files over the image and
 * lets parsePatchXml delete the paths listed in patch.xml after checking that each stays inside
 * the image.
 */
package com.meizu.archive;

import com.meizu.IncrementalUpdateHelper;
import com.meizu.ThemeZipHelper;
import com.meizu.patch.PatchInfo;
import com.meizu.theme.ThemeConstants;
import com.meizu.theme.ThemeFileNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Stack;

import org.jdom.JDOMException;

public class FileUtils2 {

    /**
     * Returns the names of subdirectories of <unZipedPath>/icons that contain at least two
     * underscores (first and last index differ) and don't end in "19". For example, "a_b_c" is
     * kept, while "a_b" and "a_b_19" are not. It returns null, not an empty list, when icons is
     * missing, hidden or cannot be listed, so callers must check for null.
     */
    public static ArrayList<String> listIconDirs(String unZipedPath) {
        File file = null;
        ArrayList<String> dirs = null;

        dirs = new ArrayList<String>();
        file = new File(unZipedPath + File.separator + "icons");

        if (file.exists() && !file.isHidden()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        String name = f.getName();
                        int count1 = name.lastIndexOf("_");
                        int count2 = name.indexOf("_");
                        if (count1 != -1 && count2 != -1 && count1 != count2 && !name.endsWith("19"))
                            dirs.add(name);
                    }
                }
                return dirs;
            }
        }
        return null;
    }

    /**
     * Filtering is off here, so ignoredFiles is passed along but never consulted.
     */
    public static boolean copyFile(String srcPath, String toPath) {
        return copyFileExcluding(srcPath, toPath, false, ThemeFileNames.ignoredFiles);
    }

    /**
     * Applies the ignoredFiles suffix list only when toFiltered is true.
     */
    public static boolean copyFileFiltered(String srcPath, String toPath, boolean toFiltered) {
        return copyFileExcluding(srcPath, toPath, toFiltered, ThemeFileNames.ignoredFiles);
    }

    /**
     * Copies srcPath to toPath, recursing into directories, and returns false for a missing or
     * hidden source. Every child goes through the same check, so hidden entries are skipped at
     * each level. With toFiltered set, a regular file whose name ends with any entry of strings is
     * skipped with false. Child results are not checked, so a directory copy returns true once its
     * target directory exists, even if some children were skipped.
     */
    public static boolean copyFileExcluding(String srcPath, String toPath, boolean toFiltered, String[] strings) {
        File srcFile = new File(srcPath);
        File descFile = new File(toPath);
        if (!srcFile.exists() || srcFile.isHidden()) {
            System.out.println("log@copyFile: File not exists：" + srcFile.getAbsolutePath());
            return false;
        }

        // 跳过以指定后缀结尾的文件
        if (toFiltered && srcFile.isFile()) {
            for (String s : strings) {
                if (srcFile.getName().endsWith(s)) {
                    System.out.println("log@copyFile: suffix file ：" + srcFile.getAbsolutePath());
                    return false;
                }
            }
        }

        // listFiles returns null for a regular file or an unlistable path, which selects the
        // single-file branch; an empty directory gives an empty array and takes the directory
        // branch.
        File[] files = srcFile.listFiles();
        if (files == null) {
            InputStream is = openInputStream(srcFile);
            if (is == null) {
                return false;
            }
            // ownerOnly is false, so execute, read and write are granted to all users, not just
            // the owner.
            if (descFile != null) {
                descFile.setExecutable(true, false);
                descFile.setReadable(true, false);
                descFile.setWritable(true, false);
            }
            OutputStream os = openOutputStream(descFile);
            // The already-open input is closed here because streamCopy, which would close both
            // streams, is never reached.
            if (os == null) {
                closeInputStream(is);
                return false;
            }
            // A failed or short copy deletes the partial destination so a truncated file is not
            // left behind.
            if (!streamCopy(is, os, srcFile.length())) {
                if (descFile.exists()) {
                    descFile.delete();
                }
                return false;
            }
        } else {
            // An existing destination directory is reused as is; permissions are set only on
            // directories this call creates.
            if (!descFile.exists()) {
                if (!descFile.mkdirs()) {
                    return false;
                }
                descFile.setExecutable(true, false);
                descFile.setReadable(true, false);
                descFile.setWritable(true, false);
            }

            for (int i = 0; i < files.length; i++) {
                String descPath = toPath + File.separator + files[i].getName();
                copyFileExcluding(files[i].getPath(), descPath, toFiltered, strings);
            }
        }
        return true;
    }

    /**
     * Copies a tree like copyFileExcluding but reports progress and treats subdirectories
     * differently. Entries named in ThemeFileNames.themeFiles are copied. Other subdirectories
     * become a zip file at the same destination path, with a null key so nothing is encrypted, and
     * cipherKey and newVerDate are forwarded. Other plain files are copied. A single-file source
     * is copied without any progress report.
     */
    public static boolean copyDirWithProgress(String srcPath, String topath, ThemeZipHelper.ProgressCallback callback, float progress, float max, String cipherKey, String newVerDate) {
        File srcFile = new File(srcPath);
        File descFile = new File(topath);
        if (!srcFile.exists() || srcFile.isHidden()) {
            System.out.println("log@File not exists：" + srcFile.getAbsolutePath());
            return false;
        }
        File[] files = srcFile.listFiles();
        if (files == null) {
            InputStream is = openInputStream(srcFile);
            if (is == null) {
                return false;
            }
            if (descFile != null) {
                descFile.setExecutable(true, false);
                descFile.setReadable(true, false);
                descFile.setWritable(true, false);
            }
            OutputStream os = openOutputStream(descFile);
            if (os == null) {
                closeInputStream(is);
                return false;
            }
            if (!streamCopy(is, os, srcFile.length())) {
                if (descFile.exists()) {
                    descFile.delete();
                }
                return false;
            }
        } else {
            if (!descFile.exists()) {
                if (!descFile.mkdirs()) {
                    return false;
                }
                descFile.setExecutable(true, false);
                descFile.setReadable(true, false);
                descFile.setWritable(true, false);
            }
            // The range from progress to max is split evenly over the entries, and each share is
            // reported before that entry is handled; e.g. progress 10, max 50 and 4 entries report
            // 20, 30, 40 and 50. With no entries, count is zero and the float division gives a
            // non-finite value, but the loop body never runs.
            int count = files.length;
            float currentPercent = (max - progress) / count;
            for (int i = 0; i < files.length; i++) {
                if (callback != null) {
                    callback.onProgress(progress + currentPercent, ThemeConstants.ProcessStage.ZIP);
                }
                progress += currentPercent;
                String descPath = topath + File.separator + files[i].getName();
                boolean isFileExist = false;
                for (String filess : ThemeFileNames.themeFiles) {
                    if (filess.equals(files[i].getName())) {
                        isFileExist = true;
                        break;
                    }
                }
                // copyFile results are not checked; only an exception thrown while zipping stops
                // the loop with false.
                if (isFileExist) {
                    copyFile(files[i].getPath(), descPath);
                } else {
                    try {
                        // listFiles is non-null only for directories, so it serves as the test
                        // that selects zipping.
                        if (files[i].listFiles() != null) {
                            ZipPacker.zipFile(topath + File.separator + files[i].getName(), files[i].getAbsolutePath().toString(), null, -1, -1, cipherKey, newVerDate);
                        } else {
                            copyFile(files[i].getPath(), descPath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Copies is to os through the shared copyBuffer and closes both streams on every path. It
     * succeeds only if both closes succeed and the byte count equals srcSize. For example, a
     * 10000-byte file is read as 8192 then 1808 bytes and matches, while a file whose size changed
     * during the copy gives false.
     */
    private static boolean streamCopy(InputStream is, OutputStream os, long srcSize) {
        int seek = 0;
        long count = 0;
        long totalLen = 0;
        long totalCount = 0;
        try {
            while ((seek = is.read(copyBuffer)) != -1) {
                totalLen += seek;
                totalCount += seek;
                os.write(copyBuffer, 0, seek);
                count += seek;
            }
            // The output is closed even when closing the input failed, so no descriptor is left
            // open.
            if (closeInputStream(is)) {
                if (!closeOutputStream(os))
                    return false;
            } else {
                closeOutputStream(os);
                return false;
            }
            return count == srcSize;
        } catch (IOException e) {
            e.printStackTrace();
            closeInputStream(is);
            closeOutputStream(os);
            return false;
        }
    }

    /**
     * Returns null instead of throwing when the file can't be opened (missing parent, a directory,
     * no permission); callers test for null.
     */
    private static OutputStream openOutputStream(File f) {
        try {
            return new FileOutputStream(f);
        } catch (FileNotFoundException e) {
        } catch (SecurityException e) {
        }
        return null;
    }

    /**
     * Reports a close failure as false rather than as an exception, which lets streamCopy fail the
     * copy.
     */
    private static boolean closeOutputStream(OutputStream os) {
        try {
            os.close();
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Counterpart of openOutputStream for reading: null means the source could not be opened.
     */
    private static InputStream openInputStream(File f) {
        try {
            return new FileInputStream(f);
        } catch (FileNotFoundException e) {
        } catch (SecurityException e) {
        }
        return null;
    }

    private static boolean closeInputStream(InputStream is) {
        try {
            is.close();
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Deletes a file or tree depth-first by recursion and stops at the first child that fails,
     * leaving the rest in place. Unlike deleteFileOrDir, it returns false for a path that doesn't
     * exist.
     */
    public static boolean deleteFile(String deletePath) {
        File file = new File(deletePath);
        if (!file.exists()) {
            System.out.println("log@deleteFile: File not exists");
            return false;
        }
        // Null (a regular file) and an empty array (an empty directory) both need only a single
        // delete.
        File[] files = file.listFiles();
        if (files == null) {
            return file.delete();
        } else if (files.length == 0) {
            return file.delete();
        } else {
            for (int i = 0; i < files.length; i++) {
                boolean ret = deleteFile(files[i].getPath());
                if (!ret) {
                    System.out.println("log@deleteFile: delete children fal");
                    return false;
                }
            }
            return file.delete();
        }
    }

    /**
     * Creates dir with mkdirs, after deleting an existing one when clearExistedeDir is set. The
     * three flags set executable, readable and writable for all users, in that order, and apply
     * only when this call creates the directory. An existing directory that is not cleared returns
     * true unchanged.
     */
    public static boolean ensureDirectory(String dir, boolean clearExistedeDir, boolean execOfnr, boolean execOfg, boolean execOfo) {
        File f = new File(dir);
        if (f.exists() && clearExistedeDir) {
            deleteFile(dir);
            f = new File(dir);
        }
        if (!f.exists()) {
            if (!f.mkdirs()) {
                if (ThemeConstants.enabled)
                    System.out.println("log@classifyThemePackage: Create Folder fal: " + dir);
                return false;
            }
            f.setExecutable(execOfnr, false);
            f.setReadable(execOfg, false);
            f.setWritable(execOfo, false);
        }
        return true;
    }

    /**
     * Creates path if missing and returns whether it exists afterwards, so a directory created
     * concurrently elsewhere still counts as success. Execute and read for all users are set only
     * when ensureDir reports success.
     */
    public static boolean ensureFolder(String path) {
        boolean ret = true;

        File tf = new File(path);
        if (!tf.exists()) {
            if (ensureDir(tf)) {
                ret = true;
                tf.setExecutable(true, false);
                tf.setReadable(true, false);
            }
            ret = tf.exists();

        }
        return ret;
    }

    /**
     * Tries mkdirs up to three times and returns existence rather than mkdirs's result, because
     * mkdirs returns false when another thread or process created the directory first. A null file
     * gives false; an existing file or directory gives true.
     */
    private static boolean ensureDir(File file) {
        boolean ret = false;
        if (file != null) {
            if (!file.exists()) {
                int retry = 0;
                boolean rc = false;
                while (retry < 3 && !rc) {
                    rc = file.mkdirs();
                    retry++;
                }

                return file.exists();
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns true for null or zero-length strings; a whitespace-only string counts as non-empty.
     */
    public static boolean isEmptyString(String s) {
        return (s == null || s.length() <= 0);
    }

    public static boolean clearDirectory(String dir) {
        if (isEmptyString(dir)) {
            return false;
        }
        return clearDirectory(new File(dir));
    }

    /**
     * Deletes everything inside dir but keeps dir itself. A null or missing dir gives false, and
     * an empty or unlistable one gives true. It stops at the first entry that can't be deleted,
     * and entries removed before that stay removed.
     */
    public static boolean clearDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] filess = dir.listFiles();
        if (filess == null || filess.length < 1) {
            return true;
        }
        filess = dir.listFiles();
        for (File f : filess) {
            if (!deleteFileOrDir(f)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Accepts files as well as directories. A null or empty path gives false, and a path that
     * doesn't exist gives true through deleteFileOrDir.
     */
    public static boolean deleteDirectory(String dir) {
        if (isEmptyString(dir)) {
            return false;
        }
        return deleteFileOrDir(new File(dir));
    }

    /**
     * Treats a missing path as already deleted (true), sends directories to the stack-based tree
     * delete and deletes files directly.
     */
    public static boolean deleteFileOrDir(File f) {
        if (f == null) {
            return false;
        } else if (!f.exists()) {
            return true;
        } else if (f.isDirectory()) {
            return deleteDirectoryTree(f);
        } else {
            boolean ret = f.delete();
            if (!ret) {
                System.out.println("delete file " + f + " unsuccessfully.");
            }
            return ret;
        }
    }

    /**
     * Deletes a tree without recursion, using a stack of directories still to visit. Each step
     * pushes a non-empty directory before its subdirectories, so the subdirectories pop first and
     * the parent is revisited after they are gone. For A holding file x and empty dir B: step A
     * deletes x and pushes A then B, popping B deletes B, and popping A finds it empty and deletes
     * it.
     */
    private static boolean deleteDirectoryTree(File dir) {
        Stack<File> tasks = new Stack<File>();
        boolean ret = deleteDirectoryStep(tasks, dir);
        if (ret) {
            while (tasks.size() > 0) {
                File d = tasks.pop();
                ret = deleteDirectoryStep(tasks, d);
                if (!ret) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Deletes the regular files in dir and queues dir plus its subdirectories; an empty or
     * unlistable dir is deleted itself. Returns false at the first file or directory that won't
     * delete.
     */
    private static boolean deleteDirectoryStep(Stack<File> tasks, File dir) {
        boolean ret = false;

        File[] files = dir.listFiles();
        if (files != null && files.length >= 1) {
            tasks.push(dir);
            for (File f : files) {
                if (f.isDirectory()) {
                    tasks.push(f);
                } else {
                    ret = f.delete();
                    if (!ret) {
                        System.out.println("delete file " + f.getAbsolutePath() + " unsuccessfully.");
                        return false;
                    }
                }
            }
            ret = true;
        } else {
            ret = dir.delete();
            if (!ret) {
                System.out.println("delete dir " + dir + " unsuccessfully.");
            }
        }
        return ret;
    }

    /**
     * One 8192-byte buffer shared by every streamCopy call in the process.
     */
    private static byte[] copyBuffer = new byte[8192];

    /**
     * Merges a delta tree into srcImagePath. Subdirectories recurse into the matching image
     * subdirectory, which mkdir creates one level at a time as the recursion descends. patch.xml
     * is handed to parsePatchXml and then to the listener, and every other file is moved over the
     * same name in the image. The delta folder is removed only after all its entries succeed; any
     * failure returns false and leaves the image partly patched. A delta folder with no entries
     * returns true and is not removed by this call.
     */
    public static boolean applyPatches(String srcImagePath, String deltaPath, IncrementalUpdateHelper.PatchXmlDateListener listener) {
        File srcImage = new File(srcImagePath);
        if (!srcImage.exists() && !srcImage.mkdir()) {
            return false;
        }

        File deltaFolder = new File(deltaPath);
        if (!deltaFolder.exists()) {
            return false;
        }

        File[] children = deltaFolder.listFiles();
        if (children == null || children.length == 0) {
            return true;
        }

        boolean success = true;
        for (File child : children) {
            String name = child.getName();
            if (child.isDirectory()) {
                success = applyPatches(srcImagePath + File.separator + name, child.getAbsolutePath(), listener);
                if (!success) {
                    return false;
                }
            } else {
                // patch.xml is not moved into the image, and a parse or deletion failure aborts
                // the whole patch.
                if (name.equals("patch.xml")) {
                    PatchInfo info = parsePatchXml(srcImagePath, deltaPath, name);
                    if (info != null) {
                        if (listener != null) {
                            listener.onPatchXmlParsed(info);
                        }
                        continue;
                    } else {
                        return false;
                    }
                }
                // Any existing file or tree at the target is removed first, since renameTo may
                // fail while the target exists.
                File srcFile = new File(srcImagePath + File.separator + name);
                deleteFileOrDir(srcFile);
                if (!child.renameTo(srcFile)) {
                    return false;
                }
            }
        }

        deleteFileOrDir(deltaFolder);
        return true;
    }

    /**
     * Parses deltaPath/xmlPath, then deletes each listed path relative to srcImagePath. It returns
     * null if a path resolves outside the image, a delete fails, or reading or parsing fails;
     * deletions done before the failure stay done. A listed path that doesn't exist counts as
     * deleted.
     */
    private static PatchInfo parsePatchXml(String srcImagePath, String deltaPath, String xmlPath) {
        try {
            File file = new File(deltaPath + File.separator + xmlPath);
            FileInputStream fis = new FileInputStream(file);
            PatchInfo patchInfo;
            try {
                patchInfo = PatchXmlParser.parse(fis);
            } finally {
                // The stream is closed even when parsing throws, and the exception still reaches
                // the catches below.
                fis.close();
            }
            File baseDir = new File(srcImagePath);
            for (String deltedPath : patchInfo.getDeletedPaths()) {
                File target = new File(srcImagePath + File.separator + deltedPath);
                if (!isWithinDirectory(baseDir, target)) {
                    return null;
                }
                if (!deleteFileOrDir(target)) {
                    return null;
                }
            }
            return patchInfo;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JDOMException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, so a listed path like
     * ../other is rejected. The separator is appended before the prefix test so that base
     * /data/img does not accept /data/img2/x. A target equal to base is accepted.
     */
    private static boolean isWithinDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    private static int[] sampleSizes = new int[]{2, 5, 6, 2, 9, 11, 4, 8, 3};
}
