// Stand-in for the maker's ActiveView listener (com.meizu.flyme.activeview.listener).
package com.meizu.flyme.activeview.listener;

import android.view.View;

import com.meizu.flyme.activeview.json.Event;

/**
 * Told an event of a package element, such as a click.
 */
public interface OnEventListener {

    void onEvent(View view, String elementId, Event event);
}
