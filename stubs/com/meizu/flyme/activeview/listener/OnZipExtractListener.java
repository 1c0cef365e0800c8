// Stand-in for the maker's ActiveView listener (com.meizu.flyme.activeview.listener).
package com.meizu.flyme.activeview.listener;

/**
 * Told the course of a zip extraction. onExtractFinished gets state 1 and the extracted dir, or
 * state 0 and a message.
 */
public interface OnZipExtractListener {

    void onExtractStart(String zipFile);

    void onExtractFinished(int state, String dirOrError);

    void onExtractError(String error);
}
