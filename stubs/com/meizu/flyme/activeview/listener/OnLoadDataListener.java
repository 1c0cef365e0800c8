// Stand-in for the maker's ActiveView listener (com.meizu.flyme.activeview.listener).
package com.meizu.flyme.activeview.listener;

/**
 * Told the result of parsing a data file: state 1 and the object, or state 0 and null.
 */
public interface OnLoadDataListener {

    <T> void onLoadDataResult(int state, T data);
}
