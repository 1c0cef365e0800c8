/*
 * Manages one plugin's files under filesDir/pluginId/<supplied version>/<plugin
 * version>/plugin.apk. The constructor scans the existing version folders and sorts out invalid
 * ones. It picks the newest valid version as current, installing the supplied plugin when needed,
 * and uses lock and dex files to decide whether dex optimization is pending. loadPlugin then
 * extracts native libraries and builds a PluginLoader while the dex directory is locked.
 * cleanHistory and installPlugin serve the update path. A lock file left behind marks interrupted
 * work, so the next run redoes it.
 */
package com.meizu.dynamic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meizu.dynamic.util.DynamicLog;
import com.meizu.dynamic.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginWorkSpace {

    /**
     * Returns null on any setup failure; PluginManager.install then runs with a null workspace.
     */
    static PluginWorkSpace create(Context context, String pluginId, Plugin plugin) {
        try {
            return new PluginWorkSpace(context, pluginId, plugin);
        } catch (Exception e) {
            DynamicLog.warnWithCause("instance WorkSpace exception", e);
            return null;
        }
    }

    private Context context;
    private String pluginId;
    /**
     * Scanned versions keyed by versionName; a second folder with the same version name is treated
     * as invalid instead.
     */
    private Map<String, FilePlugin> pluginsByVersion;
    /**
     * Collected during construction and deleted only later, when cleanHistory calls
     * clearInvalidDirs.
     */
    private List<File> invalidDirs;

    private File baseDir;
    private Plugin plugin;
    private FilePlugin currentPlugin;

    private File dexFile;
    private String dexPath;
    private File dexDir;
    private String dexDirPath;

    private boolean needsDexOpt;

    private PluginWorkSpace(Context context, String pluginId, Plugin plugin) throws Exception {

        this.context = context;
        this.pluginId = pluginId;
        pluginsByVersion = new HashMap<String, FilePlugin>();
        invalidDirs = new ArrayList<File>();

        File base = new File(context.getFilesDir(), pluginId);
        if (!base.exists() && !base.mkdirs()) {
            throw new Exception("init work dir fail: " + base.getAbsolutePath());
        }

        String version = plugin.getVersionName();
        // Listed before the versioned folder is created, so every other folder here, such as one
        // named 1.0 when the supplied plugin is 2.0, is marked invalid.
        File[] others = base.listFiles();
        baseDir = base = new File(base, version);
        if (!base.exists() && !base.mkdirs()) {
            throw new Exception("init work dir fail: " + base.getAbsolutePath());
        }
        if (others != null) {
            for (File other : others) {
                if (other.isDirectory() && !other.equals(base)) {
                    invalidDirs.add(other);
                }
            }
        }

        File[] files = baseDir.listFiles();
        if (files == null) return;

        for (File file : files) {
            if (!file.isDirectory()) continue;

            // A folder holding only plugin.apk.bad is still read, so its version is recorded and
            // duplicates of it are rejected.
            File apkFile = new File(file, "plugin.apk");
            if (!apkFile.exists()) {
                apkFile = new File(file, "plugin.apk.bad");
            }

            FilePlugin pl = new FilePlugin(context, apkFile);
            String plVersion = pl.getVersionName();
            if (TextUtils.isEmpty(plVersion)) {
                DynamicLog.debug("unknown plugin version: " + file.getAbsolutePath());
                invalidDirs.add(file);
                continue;
            }
            if (!TextUtils.equals(pluginId, pl.getPackageName())) {
                DynamicLog.debug("plugin package name error: except " + pluginId + ", but " + pl.getPackageName());
                invalidDirs.add(file);
                continue;
            }
            if (pluginsByVersion.containsKey(plVersion)) {
                DynamicLog.debug("duplicate plugin version: " + plVersion);
                invalidDirs.add(file);
                continue;
            }

            // this.plugin tracks the newest of all scanned versions, invalid ones included, while
            // currentPlugin only considers versions not marked invalid.
            this.plugin = pl.chooseNewer(this.plugin);
            if (!pl.isInvalid()) {	//只有未被标记为无效的版本才可作为当前版本
                currentPlugin = (FilePlugin) pl.chooseNewer(currentPlugin);
            }
            pluginsByVersion.put(plVersion, pl);
        }

        // The supplied plugin competes with the newest scanned one, so getPlugin reports whichever
        // chooseNewer prefers to the updater.
        this.plugin = plugin.chooseNewer(this.plugin);
        version = plugin.getVersionName();
        // With no valid scanned version, the supplied version's folder is used, or created by
        // installing the supplied plugin into it.
        if (currentPlugin == null) {
            if (pluginsByVersion.containsKey(version)) {
                currentPlugin = pluginsByVersion.get(version);
            } else {
                currentPlugin = createPluginDir(version, plugin);
            }
        } else {
            // When chooseNewer prefers the supplied plugin over the current one, current switches
            // to the supplied version's folder, creating it if needed.
            Plugin pl = plugin.chooseNewer(currentPlugin);
            if (!currentPlugin.equals(pl)) {
                if (pluginsByVersion.containsKey(version)) {
                    currentPlugin = pluginsByVersion.get(version);
                } else {
                    currentPlugin = createPluginDir(version, plugin);
                }
            }
        }

        dexFile = currentPlugin.getFile();
        dexPath = dexFile.getAbsolutePath();

        dexDir = dexFile.getParentFile();
        dexDirPath = dexDir.getAbsolutePath();

        File lock = new File(dexDir, "dex.lock");
        File dex = new File(dexDir, "plugin.dex");
        // Dex optimization is pending when a lock survived an interrupted load or no plugin.dex
        // exists yet in the current version's folder.
        needsDexOpt = lock.exists() || !dex.exists();
    }

    /**
     * Creates the folder baseDir/version and installs the supplied plugin there as plugin.apk.
     */
    private FilePlugin createPluginDir(String version, Plugin plugin) throws Exception {

        File base = new File(baseDir, version);
        if (!base.exists() && !base.mkdirs()) {
            throw new Exception("make plugin dir exception: " + base.getAbsolutePath());
        }
        // Emptied first so leftovers from a partial earlier install are not mixed with the fresh
        // APK.
        FileUtils2.deleteChildren(base);

        File apk = new File(base, "plugin.apk");
        plugin.install(apk);

        return new FilePlugin(context, apk);
    }

    String getPluginId() {
        return pluginId;
    }

    boolean needsDexOptFlag() {
        return needsDexOpt;
    }

    File getDexFile() {
        return dexFile;
    }

    String getDexPath() {
        return dexPath;
    }

    String getDexDirPath() {
        return dexDirPath;
    }

    /**
     * Marks the dex directory as being built.
     */
    static void lockDex(File dir) throws Exception {

        File lock = new File(dir, "dex.lock");
        // An existing lock means a previous load never reached unlockDex, so the possibly
        // incomplete plugin.dex is deleted and rebuilt.
        if (lock.exists()) {
            File dex = new File(dir, "plugin.dex");
            FileUtils2.deleteRecursively(dex);
        } else if (!lock.createNewFile()) {
            throw new Exception("create dex lock file exception");
        }
    }

    static void unlockDex(File dir) throws Exception {

        File lock = new File(dir, "dex.lock");
        FileUtils2.deleteRecursively(lock);
    }

    /**
     * Libraries are extracted first because PluginLoader uses this same directory as the native
     * library path; if load throws, the lock stays, and the next constructor sets needsDexOpt.
     */
    PluginLoader loadPlugin() throws Exception {
        extractLibs(dexFile, dexDir);
        lockDex(dexDir);
        PluginLoader pl = PluginLoader.load(context, dexPath, dexDirPath);
        unlockDex(dexDir);
        return pl;
    }

    /*
    *	只保留最近的fromGreyRelease个版本
    */
    void cleanHistory() {

        // Prunes stored versions by version code, keeping the newest and up to four more valid
        // ones, five in all.
        int fromGreyRelease = 5;

        clearInvalidDirs();
        Collection<FilePlugin> collection = pluginsByVersion.values();
        List<FilePlugin> list = new ArrayList<FilePlugin>(collection);
        // Sorts ascending by versionCode, so the loop below walks from newest to oldest.
        Collections.sort(list, new Comparator<Plugin>() {
            @Override
            public int compare(Plugin lhs, Plugin rhs) {
                return lhs.getVersionCode() - rhs.getVersionCode();
            }
        });

        // Example: valid version codes 1 to 7 keep 7, 6, 5, 4 and 3, with count reaching 5, then
        // delete 2 and 1; invalid older versions are deleted without raising count.
        int count = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (i == list.size() - 1) {	//最新版本保留
                count++;
                continue;
            }
            FilePlugin pl = list.get(i);
            // The newest version was skipped above, so it is kept even when marked invalid.
            if (count >= fromGreyRelease || pl.isInvalid()) {	//超出保留数量或无效的版本，清除
                try {
                    FileUtils2.deleteRecursively(pl.getFile().getParentFile());
                } catch (Exception e) {
                    DynamicLog.warnWithCause("clear history plugin exception", e);
                }
            } else {
                count++;
            }
        }
    }

    private void clearInvalidDirs() {
        for (File dir : invalidDirs) {
            try {
                FileUtils2.deleteRecursively(dir);
            } catch (Exception e) {
                DynamicLog.warnWithCause("clear error dir exception", e);
            }
        }
    }

    /**
     * Extracts the native libraries for this device's ABI from the APK into baseDir, guarded by
     * lib.lock, and reports whether a matching set was found.
     */
    private static boolean extractLibs(File apkFile, File baseDir) throws Exception {

        boolean success = false;
        ZipFile zipFile = null;
        try {

            prepareLibDir(baseDir);

            zipFile = new ZipFile(apkFile);

            Map<String, List<ZipEntry>> allEntries = new HashMap<String, List<ZipEntry>>();

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {

                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith("/")) {
                    name = name.substring(1);
                }
                if (!name.startsWith("lib/")) continue;
                if (entry.isDirectory()) continue;

                String arch;
                // The ABI is the path segment after lib/; for example, lib/arm64-v8a/libfoo.so
                // gives arm64-v8a, while a file directly under lib/ counts as armeabi.
                int index = name.indexOf('/', 4);
                if (index > 0) {
                    arch = name.substring(4, index).toLowerCase();
                } else {
                    arch = "armeabi";
                }

                List<ZipEntry> list = allEntries.get(arch);
                if (list == null) {
                    list = new LinkedList<ZipEntry>();
                    allEntries.put(arch, list);
                }
                list.add(entry);
            }

            List<ZipEntry> entries2 = null;

            // Uses the primary ABI first and falls back to armeabi; when neither has entries,
            // nothing is written and false is returned.
            String arch = Build.CPU_ABI;
            DynamicLog.debug("arch: " + arch);
            entries2 = allEntries.get(arch.toLowerCase());
            // Map keys were lowercased above, so the device ABI is lowercased to match.
            if (entries2 == null) {
                entries2 = allEntries.get("armeabi");
            }

            if (entries2 != null) {
                for (ZipEntry entry : entries2) {
                    String name = entry.getName();
                    // Subfolders are dropped and each library lands directly in baseDir, next to
                    // plugin.apk.
                    name = name.substring(name.lastIndexOf('/') + 1);

                    File file = new File(baseDir, name);
                    FileUtils2.replaceFileWithStream(zipFile.getInputStream(entry), file);
                }
                success = true;
            }

            // Reached even when no library matched, so the lock is cleared whenever extraction
            // ends without an exception.
            unlockLibs(baseDir);

        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
        return success;
    }

    /**
     * Prepares the library directory and sets lib.lock before extraction.
     */
    private static void prepareLibDir(File dir) throws Exception {

        File lock = new File(dir, "lib.lock");
        // A leftover lock means an interrupted extraction, so every file except the APK, dex and
        // lock files is deleted before extracting again.
        if (lock.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String name = file.getName();
                    if (!"plugin.apk".equals(name)
                            && !"plugin.apk.bad".equals(name)
                            && !"plugin.dex".equals(name)
                            && !"dex.lock".equals(name)
                            && !"lib.lock".equals(name)) {
                        FileUtils2.deleteRecursively(file);
                    }
                }
            }
        } else if (!lock.createNewFile()) {
            throw new Exception("create lib lock file exception");
        }
    }

    private static void unlockLibs(File dir) throws Exception {

        File lock = new File(dir, "lib.lock");
        FileUtils2.deleteRecursively(lock);
    }

    Plugin getPlugin() {
        return plugin;
    }

    /**
     * Moves a downloaded plugin into baseDir/<versionName>/plugin.apk and hands the new APK and
     * its folder to DexService.startInstall. currentPlugin and pluginsByVersion are left
     * unchanged.
     */
    FilePlugin installPlugin(FilePlugin plugin) throws Exception {

        String packageName = plugin.getPackageName();
        if (!TextUtils.equals(packageName, pluginId)) {
            throw new Exception("unexpected package name: " + packageName);
        }

        String version = plugin.getVersionName();
        File dir = new File(baseDir, version);
        // An existing version folder is never overwritten; the downloaded file is deleted and the
        // install fails.
        if (dir.exists()) {
            try {
                FileUtils2.deleteRecursively(plugin.getFile());
            } catch (Exception e) {
                DynamicLog.warnWithCause("delete download file exception", e);
            }
            throw new Exception("plugin already exists: " + dir.getAbsolutePath());
        }
        if (!dir.mkdirs()) {
            throw new Exception("make plugin dir exception: " + dir.getAbsolutePath());
        }
        File src = plugin.getFile();
        File dest = new File(dir, "plugin.apk");
        FileUtils2.moveFile(src, dest);

        plugin = new FilePlugin(context, dest);

        String destPath = dest.getAbsolutePath();
        String dirPath = dir.getAbsolutePath();
        
        // Passes the installed APK path, its folder and the plugin id to DexService.
        DexService.startInstall(context, destPath, dirPath, pluginId);
        return plugin;
    }

    /**
     * Marks the plugin chosen as current in the constructor as bad.
     */
    void markBad() {
        currentPlugin.markBad();
        DynamicLog.debug("addBadMarker: " + currentPlugin.getVersionName());
    }
}
