// Stand-in for the maker's theme file-name lists (com.meizu.theme.ThemeFileNames).
package com.meizu.theme;

public class ThemeFileNames {

    /** Entries (by file name or parent folder) kept unencrypted in a package. */
    public static String[] themeFiles = new String[]{"description.xml", "fonts", "boot"};

    /** File-name suffixes left out when copying resources filtered. */
    public static String[] ignoredFiles = new String[]{".DS_Store", "Thumbs.db", ".svn"};
}
