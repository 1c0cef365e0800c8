/*
 * Reads and extracts theme package zip archives and manages the directories and preferences around
 * them. parseTheme opens an archive, turns its description.xml manifest into a ThemeData through a
 * SAX handler, then adds the archive path, its modification time and the set of top-level item
 * names the archive holds. unzipTheme later extracts the selected items into a destination
 * directory with one worker thread per file entry, decrypting with a PIN-derived cipher when a PIN
 * is given, and waits on a latch until every entry has been handled. All members are static and
 * share no state; the other helpers create working directories, keep project names in shared
 * preferences and move official theme packages into the theme directory.
 */
package com.meizu.customizecenter.common.theme.common.converter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.theme.common.ThemeManifestHandler;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.interfaces.IThemeSettingProgressListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ThemeUnzipper{

    /**
     * Parses the file using the language tag of the running application instance, so localized
     * manifest fields follow the app's current language.
     */
    public static ThemeData readTheme(File uri) {
        return parseTheme(uri, DaoConverter.getLanguageTag(CustomizeCenterApplication.getInstance()));
    }

    /**
     * Returns null when the file is null, the archive cannot be opened or parsed, or the manifest
     * is missing. Any exception is caught, the archive is closed and null is returned. A theme
     * without a package name is returned without path, time or items filled in.
     */
    public static ThemeData parseTheme(File themeFile, String languageTag) {
        ThemeData theme = null;

        if (themeFile != null) {
            ZipFile zipFile = null;
            SAXParserFactory spf;
            SAXParser sp;
            XMLReader xr;
            ThemeManifestHandler handler;
            InputStream entryStream;
            ZipEntry entry;
            try {
                zipFile = new ZipFile(themeFile);
                entry = zipFile.getEntry("description.xml");
                if (entry != null) {
                    // The manifest is the only entry read here; all other entries are only listed
                    // by name further down.
                    entryStream = zipFile.getInputStream(entry);
                    if (entryStream != null) {
                        spf = SAXParserFactory.newInstance();
                        sp = spf.newSAXParser();
                        xr = sp.getXMLReader();
                        // theme packages may come from outside, so external entities are not resolved
                        try {
                            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (SAXException ignored) {
                            // the parser does not support switching these features
                        }
                        // The handler collects manifest fields for the given language tag and
                        // builds the ThemeData that getTheme returns after parsing ends.
                        handler = new ThemeManifestHandler(languageTag);
                        xr.setContentHandler(handler);

                        xr.parse(new InputSource(entryStream));
                        theme = handler.getTheme();
                        entryStream.close();
                    }
                }

                // Only a manifest that names a package counts as a real theme; the path, time and
                // item set are added only in that case.
                if (theme != null && !TextUtils.isEmpty(theme.getPackageName())) {
                    if (TextUtils.isEmpty(theme.getName())) {
                        String themeFileName = themeFile.getName();
                        // The display name falls back to the file name without its last extension,
                        // e.g. "Autumn.mtpk" gives "Autumn". A name like ".mtpk" has its dot at
                        // index 0, so the whole name is kept instead of becoming empty.
                        int index = themeFileName.lastIndexOf('.');
                        String displayName = (index > 0 ? themeFileName.substring(0, index) : themeFileName);
                        theme.setName(displayName);
                    }
                    //存放路径
                    theme.setPath(themeFile.getAbsolutePath());
                    theme.setLastModifiedTime(themeFile.lastModified());
                    // A set is used because an archive can list both a directory entry and files
                    // beneath it, and each name should appear once.
                    Set<String> themeItems = new HashSet<String>();
                    String entryName;
                    Enumeration entries = zipFile.entries();
                    if (entries != null) {
                        while (entries.hasMoreElements()) {
                            entry = (ZipEntry) entries.nextElement();
                            entryName = entry.getName();
                            // Directory entries end with "/", e.g. "icons/" becomes "icons" so it
                            // compares equal to the plain item names. A lone "/" is left
                            // unchanged.
                            if (entryName.endsWith("/") && entryName.length() > 1) {
                                entryName = entryName.substring(0, entryName.length() - 1);
                            }

                            // Only names that pass the item filter are kept; file entries inside
                            // folders, such as "icons/a.png", carry a path and still end in an
                            // image extension, so the filter drops them.
                            if (entry != null && isThemeItemName(entryName)) {
                                themeItems.add(entryName);
                            }
                        }
                    }
                    // The items are set only when at least one was found, so a theme with no items
                    // keeps whatever default ThemeData has.
                    if (themeItems.size() > 0) {
                        theme.setItems(themeItems);
                    }
                }
                zipFile.close();
                // Built-in packages get the largest possible modification time, the same value
                // createDefaultTheme gives the default theme.
                if (CustomizeCenterApplication.getThemeInstaller().isBuiltinThemePackage(theme) && theme != null) {
                    theme.setLastModifiedTime(Long.MAX_VALUE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                theme = null;
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        return theme;
    }

    /**
     * Decides whether an entry name is a theme item. Names ending in .xml, .jpg or .png (extension
     * in any case) are never items, e.g. "description.xml" is rejected. Dotted identifier names
     * such as "com.example.app" are items. Any other non-empty name is an item unless it is
     * exactly preview, ringtone, fonts or boot, so "icons" and "wallpaper" pass while "fonts" does
     * not.
     */
    private static boolean isThemeItemName(String name) {
        boolean result = false;
        if (!TextUtils.isEmpty(name)) {
            // The (?i) flag inside the pattern makes only the extension part case-insensitive, so
            // "PREVIEW.PNG" is rejected as well.
            if (!name.matches(".*(\\.(?i)((xml)|(jpg)|(png)))$")) {
                if (name.matches("^([a-zA-Z0-9_]+\\.)+[a-zA-Z0-9_]+$")) {
                    result = true;
                } else if (!"preview".equals(name)
                        && !"ringtone".equals(name)
                        && !"fonts".equals(name)
                        && !"boot".equals(name)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * When the package's version number is lower than the device ROM version, only the icons
     * folder may be extracted; otherwise any name accepted by isThemeItemName may. Empty names are
     * always refused.
     */
    private static boolean isAllowedEntry(int flymeVer, String name) {
        boolean result = false;
        if (!TextUtils.isEmpty(name)) {
            if (flymeVer < SystemUtils.getRomVersion()) {
                result = isIconsFolder(name);
            } else {
                result = isThemeItemName(name);
            }
        }
        return result;
    }

    private static boolean isIconsFolder(String name) {
        return "icons".equals(name);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before checking.
     * The base path is given a trailing separator first so that a sibling such as "/data/theme2"
     * is not taken as lying inside "/data/theme". The base directory itself counts as inside.
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Returns true only when every file entry that was started finished writing. Returns false if
     * either argument is missing, if opening, listing or waiting throws, or if any worker thread
     * failed. A null items set means every allowed item is extracted.
     */
    public static boolean unzipTheme(int flymeVer, String destDir, File filepath, Set<String> items, String pin, IThemeSettingProgressListener listener) {
        long unzipStartTime = System.currentTimeMillis();
        String entryName;

        boolean result = false;
        if (filepath != null && !TextUtils.isEmpty(destDir)) {
            ZipFile zipToClose = null;
            try {
                final ZipFile zFile = new ZipFile(filepath);
                zipToClose = zFile;
                // The latch starts at the number of entries in the archive and each entry counts
                // it down exactly once: skipped entries and directories on the spot, file entries
                // in their worker's finally block. The wait below therefore ends only after every
                // worker is done.
                final CountDownLatch latch = new CountDownLatch(zFile.size());
                // Shared by all workers; any worker that does not reach the end of its copy sets
                // it, and the final result is read from it after the wait.
                final AtomicBoolean failed = new AtomicBoolean(false);
                for (Enumeration<? extends ZipEntry> entries = zFile.entries(); entries.hasMoreElements(); ) {


                    if(listener != null){
                        // The listener is told about progress once per entry, always with the same
                        // values 0 and 1.
                        listener.onThemeSettingProgress(0, 1);
                    }
                    final ZipEntry entry = entries.nextElement();

                    entryName = entry.getName();
                    if (entryName != null && entryName.length() >= 1 && !entryName.contains("wallpaper/")) { //跳过wallpaper/选项
                        String fileName = entryName;
                        // The first path segment picks the item the entry belongs to, e.g.
                        // "icons/a.png" belongs to "icons". A root-level entry uses its whole
                        // name.
                        int separatorIdx = entryName.indexOf(File.separatorChar);
                        if (separatorIdx > -1) {
                            fileName = entryName.substring(0, separatorIdx);
                        }
                        if (isAllowedEntry(flymeVer, fileName) && (items == null || items.contains(fileName))) {
                            if (entry.isDirectory()) {
                                // Directory entry names end in "/", which is dropped before
                                // building the path. Directories whose path resolves outside the
                                // destination are not created, but they still count down the
                                // latch.
                                entryName = entryName.substring(0, entryName.length() - 1);
                                File f = new File(destDir, entryName);
                                if (isInsideDirectory(new File(destDir), f)) {
                                    f.mkdirs();
                                    f.setExecutable(true, false);
                                    f.setWritable(true, true);
                                    f.setReadable(true, false);
                                }
                                latch.countDown();
                            } else {
                                // The worker threads capture the name, entry, zip file,
                                // destination and PIN, which is why these are final. All workers
                                // read from the same ZipFile, so it must stay open until the latch
                                // wait returns.
                                final String name = entryName;
                                new Thread(new Runnable(){

                                    @Override
                                    public void run()
                                    {
                                        BufferedOutputStream out = null;
                                        BufferedInputStream in = null;
                                        byte[] buffer = null;
                                        boolean completed = false;

                                        try{
                                            // Entries whose compressed size is above 10 MiB get a
                                            // 10 MiB read buffer; smaller ones use 8 KiB.
                                            if(entry.getCompressedSize()>1024*1024*10){
                                                buffer = new byte[1024*1024*10];
                                            }else{
                                                buffer = new byte[8192];
                                            }
                                            File file = new File(destDir, name);//以mtpk包的路径创建空的文件
                                            // The entry's path is checked after canonical
                                            // resolution, so a name with ".." that escapes the
                                            // destination ends this worker with an IOException and
                                            // marks the whole extraction as failed.
                                            if (!isInsideDirectory(new File(destDir), file)) {
                                                throw new IOException("Entry is outside of the destination directory: " + name);
                                            }
                                            file.getParentFile().mkdirs();
                                            file.createNewFile();
                                            // The file is executable and writable only by the
                                            // owner and readable by everyone.
                                            file.setExecutable(true, true);
                                            file.setWritable(true, true);
                                            file.setReadable(true, false);
                                            out = new BufferedOutputStream(new FileOutputStream(file));
                                            in = new BufferedInputStream(zFile.getInputStream(entry));

                                            // Decryption applies only when a PIN is given; entries
                                            // under fonts or boot are always copied as they are.
                                            if (!TextUtils.isEmpty(pin)
                                                    && !name.startsWith("fonts")
                                                    && !name.startsWith("boot")) {
                                                PBEKeySpec pbeKeySpec = new PBEKeySpec(pin.toCharArray());
                                                SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
                                                SecretKey key = keyFac.generateSecret(pbeKeySpec);
                                                // The first 8 bytes of each encrypted entry are the
                                                // salt, and the key is derived with an iteration
                                                // count of 100; the rest of the stream is
                                                // ciphertext.
                                                byte[] salt = new byte[8];
                                                int bytesRead = in.read(salt, 0, salt.length);
                                                PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, 100);
                                                Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");

                                                pbeCipher.init(Cipher.DECRYPT_MODE, key, pbeParamSpec);
                                                // update may return no bytes while it holds back a
                                                // partial block, so only non-null output is written;
                                                // doFinal then writes the last block and checks its
                                                // padding, throwing BadPaddingException when the PIN
                                                // or data do not match.
                                                while ((bytesRead = in.read(buffer)) != -1) {
                                                    byte[] dectyptedBytes = pbeCipher.update(buffer, 0, bytesRead);
                                                    if (dectyptedBytes != null) {
                                                        out.write(dectyptedBytes);
                                                    }
                                                }
                                                byte[] dectyptedBytes = pbeCipher.doFinal();
                                                if (dectyptedBytes != null && dectyptedBytes.length > 0) {
                                                    out.write(dectyptedBytes);
                                                }
                                            } else {
                                                int bytesRead;
                                                while ((bytesRead = in.read(buffer)) != -1) {
                                                    out.write(buffer, 0, bytesRead);
                                                }
                                            }
                                            out.close();
                                            in.close();
                                            // Reached only after both streams closed without
                                            // error; every exception path leaves this false, so
                                            // finally marks the failure.
                                            completed = true;
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        } catch (NoSuchPaddingException ex) {
                                            ex.printStackTrace();
                                        } catch (InvalidAlgorithmParameterException ex) {
                                            ex.printStackTrace();
                                        } catch (NoSuchAlgorithmException ex) {
                                            ex.printStackTrace();
                                        } catch (IllegalBlockSizeException ex) {
                                            ex.printStackTrace();
                                        } catch (BadPaddingException ex) {
                                            ex.printStackTrace();
                                        } catch (InvalidKeySpecException ex) {
                                            ex.printStackTrace();
                                        } catch (InvalidKeyException ex) {
                                            ex.printStackTrace();
                                        } catch (AssertionError ex) {
                                            ex.printStackTrace();
                                        } finally {
                                            try {
                                                if (in != null) {
                                                    in.close();
                                                }
                                                if (out != null) {
                                                    out.close();
                                                }
                                            } catch (IOException ex) {
                                                ex.printStackTrace();
                                            }
                                            // The latch is counted down in finally so that the
                                            // waiting thread is released even when this worker
                                            // failed.
                                            if (!completed) {
                                                failed.set(true);
                                            }
                                            latch.countDown();
                                        }
                                    }
                                }).start();
                            }
                        } else {
                            latch.countDown();
                        }
                    } else {
                        latch.countDown();
                    }
                }

                // Blocks until all entries are handled; only then is the result read and the zip
                // file closed by the finally block.
                latch.await();
                Log.e("MWL", "unzipTheme_Time="+(System.currentTimeMillis()-unzipStartTime));
                // Returning here still runs the finally block, which closes the archive after all
                // workers have finished reading from it.
                return !failed.get();
            } catch (IOException ex) {
                ex.printStackTrace();
            }catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }catch (InterruptedException ex) {
                ex.printStackTrace();
            } finally {
                if (zipToClose != null) {
                    try {
                        zipToClose.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Reached only after one of the caught exceptions, since the normal path returns
            // inside the try.
            Log.e("LTQ", "Exception return false");
            result = false;
        } else {
            Log.e("LTQ",
                    "null == theme :" + (null == filepath) + "  TextUtils.isEmpty(dstPath):" + (TextUtils.isEmpty(destDir)));
            result = false;
        }

        return result;
    }

    /**
     * Builds the entry for the system default theme without any archive: its name comes from the
     * given string resource and its path is a fixed identifier, not a file path. Returns null for
     * a null context or a zero resource id.
     */
    public static ThemeData createDefaultTheme(Context context, int defaultNameResId) {
        ThemeData theme = null;
        if (context != null && defaultNameResId != 0) {
            theme = new ThemeData();
            String defaultName = context.getResources().getString(defaultNameResId);
            theme.setName(defaultName);
            theme.setPackageName(ThemePathConfig.systemThemeName);
            theme.setPath("com.meizu.theme.system");
            theme.setLastModifiedTime(Long.MAX_VALUE);
        }
        return theme;
    }

    /**
     * Creates the flag directory when absent and gives everyone read and execute access.
     * Permissions are set only when this call created the directory; an existing directory is left
     * as it is and returns true.
     */
    public static boolean ensureTempDirectory() {
        File temp = new File(ThemePathConfig.customFlagPath);
        if (!temp.exists()) {
            if (ensureDirectory(temp)) {
                temp.setExecutable(true, false);
                temp.setReadable(true, false);
            }
            return temp.exists();
        }
        return true;
    }

    /**
     * Same steps as ensureTempDirectory, applied to the system theme base directory.
     */
    public static boolean ensureCacheDirectory() {
        File temp = new File(ThemePathConfig.systemThemeBaseDir);
        if (!temp.exists()) {
            if (ensureDirectory(temp)) {
                temp.setExecutable(true, false);
                temp.setReadable(true, false);
            }
            return temp.exists();
        }
        return true;
    }

    /**
     * These helpers only make sure the directory exists and set no permissions.
     */
    public static boolean ensureThemeDirectory() {
        return ensureDirectory(new File(ThemePathConfig.themeDir));
    }

    public static boolean ensureTrialThemesDirectory() {
        return ensureDirectory(new File(ThemePathConfig.trialThemesDir));
    }

    public static boolean ensureAppTempDirectory() {
        return ensureDirectory(new File(AppConstants.tempDir));
    }

    public static boolean ensureDataDirectory() {
        return ensureDirectory(new File(AppConstants.dataDir));
    }

    public static boolean ensureAppCacheDirectory() {
        return ensureDirectory(new File(AppConstants.cacheDir));
    }

    /**
     * Tries mkdirs up to three times and stops at the first success. The result comes from
     * exists() rather than from mkdirs, so a directory made by another thread in the meantime also
     * counts as success. A null path gives false.
     */
    private static boolean ensureDirectory(File dirPath) {
        boolean result = false;
        if (dirPath != null) {
            if (dirPath.exists()) {
                result = true;
            } else {
                for (int maxFailures = 3; maxFailures > 0; maxFailures--) {
                    if (dirPath.mkdirs()) {
                        break;
                    }
                }
                result = dirPath.exists();
            }
        }
        return result;
    }

    /**
     * apply writes to disk asynchronously, so the value is visible to getAppliedProjectName in
     * this process at once but may not yet be on disk.
     */
    public static void setAppliedProjectName(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences("com.meizu.customizecenter.service", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("apply_mixed_project_name", name);
        edit.apply();
    }

    /**
     * Returns null when no name has been stored yet.
     */
    public static String getAppliedProjectName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.meizu.customizecenter.service", Context.MODE_PRIVATE);
        return sp.getString("apply_mixed_project_name", null);
    }

    /**
     * Stored in the same preferences file as the applied name, under its own key.
     */
    public static void setRestoredProjectName(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences("com.meizu.customizecenter.service", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("restore_mixed_project_name", name);
        edit.apply();
    }

    /**
     * Decides only by the .mtpk suffix, which is case-sensitive; the file need not exist.
     */
    public static boolean isMtpkFile(File themeItem) {
        boolean result = false;
        if (themeItem != null) {
            String fileName = themeItem.getName();
            if (fileName != null && fileName.endsWith(".mtpk")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The file name must contain ".mtpk", or substring fails; the text before its last occurrence
     * must equal the theme's package name exactly, e.g. "com.a.b.mtpk" matches package "com.a.b".
     */
    public static boolean matchesPackageName(ThemeData srcPkg, File themeFile) {
        String fileName = themeFile.getName();
        String prefix = fileName.substring(0, fileName.lastIndexOf(".mtpk"));
        return srcPkg.getPackageName().equals(prefix);
    }

    /**
     * Looks the package up in the preinstalled theme folder; a missing file makes parseTheme
     * return null.
     */
    public static ThemeData loadThemeByName(String packageName) {
        File file = new File("/system/customizecenter/theme/mtpks" + File.separator + packageName + ".mtpk");
        return readTheme(file);
    }

    /**
     * When both default packages are already preinstalled, the official themes directory is simply
     * deleted. Otherwise the two packages are moved into the theme directory on the shared
     * executor, and the directory is removed only if both moves succeed.
     */
    public static void installOfficialThemes() {
        if (AppConfig.getInstance().officialThemesEnabled) {
            if (hasDefaultThemes()) {
                ThemeFileUtils.deleteFile(ThemePathConfig.officialThemesDir);
            } else {
                CustomizeCenterApplication.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The && stops after the first failure, so the second package is not moved
                        // when the first one fails.
                        if (installThemeFile(ThemePathConfig.officialTheme1Name) && installThemeFile(ThemePathConfig.officialTheme2Name)) {
                            ThemeFileUtils.deleteFile(ThemePathConfig.officialThemesDir);
                        }
                    }
                });
            }
        }
    }

    /**
     * Moves one package by copying it into the theme directory and deleting the source. A missing
     * source or a failed copy gives false and leaves the source in place.
     */
    private static boolean installThemeFile(String name) {
        boolean result = false;
        if (!name.endsWith(".mtpk")) {
            name = name + ".mtpk";
        }
        File file = new File(ThemePathConfig.officialThemesDir + File.separator + name);
        if (file.exists()) {
            try {
                ThemeFileUtils.copyFile(file, new File(ThemePathConfig.themeDir + File.separator + name));
                ThemeFileUtils.deleteFile(file);
                result = true;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * True only when both official packages exist in the preinstalled folder.
     */
    public static boolean hasDefaultThemes() {
        return ThemeFileUtils.fileExists("/system/customizecenter/theme/mtpks" + File.separator + ThemePathConfig.officialTheme1Name + ".mtpk")
                && ThemeFileUtils.fileExists("/system/customizecenter/theme/mtpks" + File.separator + ThemePathConfig.officialTheme2Name + ".mtpk");
    }

    /**
     * Sums the modification times of all files in the preinstalled folder, e.g. two files at 1000
     * and 2000 give 3000, and compares the sum with the stored value. It returns true and stores
     * the new sum only when they differ. If the folder cannot be listed, nothing is stored and
     * false is returned.
     */
    public static boolean refreshOfficialThemeTimestamp() {
        boolean result = false;
        long modifiedTimes = 0L;
        File builtinTheme = new File("/system/customizecenter/theme/mtpks");
        File[] mtpkList = builtinTheme.listFiles();
        if (mtpkList != null) {
            for (File mtpk : mtpkList) {
                modifiedTimes += mtpk.lastModified();
            }
            if (modifiedTimes != PrefUtil.getLong(CustomizeCenterApplication.getInstance(), "official_theme_modified_times")) {
                PrefUtil.putLong(CustomizeCenterApplication.getInstance(), "official_theme_modified_times", modifiedTimes);
                result = true;
            }
        }
        return result;
    }
}
