// Stand-in for the maker's ActiveView event handler (com.meizu.flyme.activeview.handler): handles click events only.
package com.meizu.flyme.activeview.handler;

import android.view.View;

import com.meizu.flyme.activeview.json.Event;
import com.meizu.flyme.activeview.listener.OnEventListener;

/**
 * A click on the view calls the callback, then the event listener.
 */
public class EventHandler {

    public interface Callback {
        void clickCallback();
    }

    private final String elementId;
    private final Event event;
    private OnEventListener onEventListener;
    private Callback callback;

    private EventHandler(String elementId, Event event) {
        this.elementId = elementId;
        this.event = event;
    }

    /**
     * Returns null for events other than "click".
     */
    public static EventHandler registerEventHandler(View view, String elementId, Event event) {
        if (!"click".equals(event.getType())) {
            return null;
        }
        final EventHandler handler = new EventHandler(elementId, event);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler.callback != null) {
                    handler.callback.clickCallback();
                }
                if (handler.onEventListener != null) {
                    handler.onEventListener.onEvent(v, handler.elementId, handler.event);
                }
            }
        });
        return handler;
    }

    public void setOnEventListener(OnEventListener listener) {
        onEventListener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
