// Stand-in for the maker's ActiveView listener (com.meizu.flyme.activeview.listener).
package com.meizu.flyme.activeview.listener;

/**
 * Told each step of an ActiveView update: type as listed in ActiveView, state 1 success, 0 failure.
 */
public interface OnUpdateListener {

    void onUpdateFinished(int type, int state, String msg);
}
