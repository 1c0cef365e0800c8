/*
 * An installable plugin source with version metadata, compared by versionCode.
 */
package com.meizu.dynamic;

import java.io.File;

public interface Plugin {

    String getPackageName();

    String getVersionName();

    int getVersionCode();

    void install(File dest) throws Exception;

    Plugin chooseNewer(Plugin other);
}
