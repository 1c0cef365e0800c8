package com.meizu.customizecenter.common.font;

import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.theme.common.ThemeManifestHandler;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads font packages. A font package (.mttf) is a zip holding a description.xml in the theme
 * packages' format (package, versionCode, versionName, mtpkVersion, mzos, and localised info
 * entries) and the font files under fonts/.
 */
public class FontFactory {
    private static final String TAG = "FontFactory";

    public static final String FONT_PACKAGE_SUFFIX = ".mttf";
    public static final String FONT_ENTRY_DIR = "fonts/";

    public static boolean isFontFile(File file) {
        return file != null && file.isFile()
                && file.getName().toLowerCase(Locale.US).endsWith(FONT_PACKAGE_SUFFIX);
    }

    /**
     * The font described by the package, with the texts of languageTag where the package has
     * them. Null when the file is no font package: no readable description or no font file.
     * <p>
     * The entity's name is its identifier, which is what the font records are looked up by.
     */
    public static FontEntity parseFont(File fontFile, String languageTag) {
        if (fontFile == null || !fontFile.isFile()) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(fontFile);
            ZipEntry description = zipFile.getEntry("description.xml");
            if (description == null || !hasFontEntry(zipFile)) {
                return null;
            }
            ThemeData data = readDescription(zipFile, description, languageTag);
            if (data == null || data.getPackageName() == null || data.getPackageName().isEmpty()) {
                return null;
            }
            FontEntity font = new FontEntity();
            font.setPackageName(data.getPackageName());
            font.setName(data.getPackageName());
            font.setVersion(data.getVersion());
            font.setVersionName(data.getVersionName());
            font.setMtpkVersion(data.getMtpkVersion());
            font.setMzos(data.getMzos());
            font.setAuthor(data.getAuthor());
            font.setDescription(data.getDescription());
            font.setDate(data.getDate());
            font.setPath(fontFile.getAbsolutePath());
            font.setLastModifiedTime(fontFile.lastModified());
            font.setNeedUpdates(0);
            font.setDownloadCallback(0);
            return font;
        } catch (Exception e) {
            Logger.error(TAG, "not a font package: " + fontFile + ", " + e.getMessage());
            return null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The font's name for people: the name its package gives in languageTag, else the entity's
     * name (the system font's, or the identifier).
     */
    public static String getTitle(FontEntity font, String languageTag) {
        if (font.getPath() != null && new File(font.getPath()).isFile()) {
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(font.getPath());
                ZipEntry description = zipFile.getEntry("description.xml");
                ThemeData data = description == null ? null : readDescription(zipFile, description, languageTag);
                if (data != null && data.getName() != null && !data.getName().isEmpty()) {
                    return data.getName();
                }
            } catch (Exception e) {
                Logger.error(TAG, "no name in " + font.getPath() + ", " + e.getMessage());
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return font.getName();
    }

    /**
     * The system's own font, which has no package: its path is its package name.
     */
    public static FontEntity createDefaultFont(String name) {
        FontEntity font = new FontEntity();
        font.setPackageName(FontConstants.SYSTEM_FONT_PACKAGE);
        font.setName(name);
        font.setPath(FontConstants.SYSTEM_FONT_PACKAGE);
        font.setVersion(0);
        font.setMtpkVersion(0);
        font.setMzos(0);
        font.setLastModifiedTime(Long.MAX_VALUE);
        font.setNeedUpdates(0);
        font.setDownloadCallback(0);
        return font;
    }

    public static boolean isSystemFont(FontEntity font) {
        return font == null || FontConstants.SYSTEM_FONT_PACKAGE.equals(font.getPackageName());
    }

    static boolean isFontEntry(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.startsWith(FONT_ENTRY_DIR) && (lower.endsWith(".ttf") || lower.endsWith(".otf")
                || lower.endsWith(".ttc"));
    }

    private static boolean hasFontEntry(ZipFile zipFile) {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (!entry.isDirectory() && isFontEntry(entry.getName())) {
                return true;
            }
        }
        return false;
    }

    private static ThemeData readDescription(ZipFile zipFile, ZipEntry entry, String languageTag) throws Exception {
        InputStream in = zipFile.getInputStream(entry);
        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // Packages come from outside, so external entities are not resolved.
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // the parser does not support switching these features
            }
            ThemeManifestHandler handler = new ThemeManifestHandler(languageTag);
            reader.setContentHandler(handler);
            reader.parse(new InputSource(in));
            return handler.getTheme();
        } finally {
            in.close();
        }
    }
}
