// Stand-in for the maker's theme-package constants (com.meizu.theme.ThemeConstants): stages, versions, resource dirs and the entry key.
package com.meizu.theme;

public class ThemeConstants {

    /** Verbose console logging of the package makers. */
    public static boolean enabled = false;

    /** Folders every version of a Flyme 3 resource tree must hold an entry for. */
    public static String[] resourceDirs = new String[]{"icons"};

    public enum ProcessStage {
        START, CHECK, CLASSIFY, ZIP, END
    }

    public enum FlymeVersion {
        FLYME3, FLYME4, FLYME5
    }

    /**
     * Password for the PBE entry encryption. The maker's value is not part of this project, so the
     * stand-in has none: packages are written and read with plain entries, as the app's own
     * unzipper does when its key cannot be had.
     */
    public static String getKey(Object lock) {
        return null;
    }
}
