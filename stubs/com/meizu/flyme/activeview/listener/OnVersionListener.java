// Stand-in for the maker's ActiveView listener (com.meizu.flyme.activeview.listener).
package com.meizu.flyme.activeview.listener;

/**
 * Told that a package needs a newer ActiveView than the current one.
 */
public interface OnVersionListener {

    void onVersionNotCompatible(String currentVersion, String minCompatibleVersion);
}
