/*
 * Accept-or-reject test that PluginCallable runs on the dex file before loading.
 */
package com.meizu.dynamic;

import java.io.File;

public interface Checker {

    boolean check(File file);

}
