/*
 * Gives out one shared EventBus built with EventBusIndex.
 */
package com.synoria.intl.appcenter.domain.events;

import org.greenrobot.eventbus.EventBus;

public class EventBusHolder {

    /**
     * Holder initializes on the first getEventBus call, so the bus is built once, then.
     */
    private static class Holder {
        private static EventBus instance = null;

        static {
            instance = EventBus.builder()
                    .addIndex(new EventBusIndex())
                    .build();
        }
    }

    public static EventBus getEventBus() {
        return Holder.instance;
    }
}
