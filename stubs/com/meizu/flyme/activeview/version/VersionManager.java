// Stand-in for the maker's ActiveView version check (com.meizu.flyme.activeview.version).
package com.meizu.flyme.activeview.version;

import com.meizu.flyme.activeview.json.ActiveData;

public class VersionManager {

    public static final int VERSION_COMPATIBLE = 0;
    public static final int VERSION_NOT_COMPATIBLE = 1;

    /**
     * Not compatible when the package's minimum compatible version is newer than
     * {@link Version#sRealVersion}. Versions are compared part by part as numbers; a missing part
     * counts as 0, and a missing minimum version is compatible.
     */
    public static int checkVersion(ActiveData data) {
        String minVersion = data == null ? null : data.getMiniCompatibleVersion();
        if (minVersion == null || minVersion.trim().isEmpty()) {
            return VERSION_COMPATIBLE;
        }
        return compare(minVersion, Version.sRealVersion) > 0 ? VERSION_NOT_COMPATIBLE : VERSION_COMPATIBLE;
    }

    private static int compare(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? toInt(pa[i]) : 0;
            int vb = i < pb.length ? toInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
