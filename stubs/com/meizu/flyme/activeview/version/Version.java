// Stand-in for the maker's ActiveView version (com.meizu.flyme.activeview.version).
package com.meizu.flyme.activeview.version;

public class Version {

    /**
     * The version of this ActiveView, as ActiveView.getVersion reports it.
     */
    public static String sRealVersion = "2.5.0";
}
