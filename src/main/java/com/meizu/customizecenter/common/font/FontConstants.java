package com.meizu.customizecenter.common.font;

import com.meizu.customizecenter.common.AppConstants;

import java.io.File;

/**
 * Where font packages (.mttf) live, and the extra keys of the font trial actions.
 */
public class FontConstants {
    /** Fonts owned on this device; downloads land here. */
    public static final String fontDir = AppConstants.sdcardDir + File.separator + "Fonts";
    /** Downloads in progress for fontDir. */
    public static final String fontTmpDir = fontDir + File.separator + ".download";
    /** Fonts downloaded to try them out. */
    public static final String fontUpdateDir = AppConstants.sdcardDir + File.separator + "TrialFonts";
    /** Downloads in progress for fontUpdateDir. */
    public static final String fontUpdateTmpDir = fontUpdateDir + File.separator + ".download";

    /** The owned fonts' directory, as the font database queries name it. */
    public static final String localFontDir = fontDir;
    /** The trial fonts' directory, as the font database queries name it. */
    public static final String onlineFontDir = fontUpdateDir;

    /** Fonts shipped with the system. */
    public static final String SYSTEM_FONT_PATH = "/system/customizecenter/font/mttfs";
    /** Fonts placed by the device maker's customisation. */
    public static final String CUSTOM_FONT_PATH = "/custom/meizu/mttf";

    /** Package name of the system's own font, which has no package file. */
    public static final String SYSTEM_FONT_PACKAGE = "com.meizu.font.system";

    public static final String KEY_FONT_ID = "font_id";
    public static final String KEY_POSITION = "position";
}
