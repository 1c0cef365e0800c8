// Stand-in for the maker's ActiveView listener (com.meizu.flyme.activeview.listener).
package com.meizu.flyme.activeview.listener;

/**
 * Told the course of a file download. onDownloadFinished gets state 1 and the file path, or state
 * 0 and a message; onDownloadError gets the HTTP status or -1.
 */
public interface OnDownloadListener {

    void onDownloadStart(String filePath);

    void onDownloadFinished(int state, String filePathOrError);

    void onDownloadError(int errorCode);
}
