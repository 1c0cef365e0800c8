/*
 * Callback reporting the end of an install with a code.
 */
package com.meizu.update.component;

public interface InstallEndListener {
	void onInstallEnd(int code);
}
