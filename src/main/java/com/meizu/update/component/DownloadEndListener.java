/*
 * Callback reporting a download's end with a code and file path.
 */
package com.meizu.update.component;

public interface DownloadEndListener {
	public void onDownloadEnd(int code, String filePath);
}
