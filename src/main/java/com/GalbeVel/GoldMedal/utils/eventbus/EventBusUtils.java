/*
 * Thin wrappers that register subscribers with EventBus.getDefault() and post events to it.
 */
package com.GalbeVel.GoldMedal.utils.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void sendEvent(EventBusEvent event) {
        EventBus.getDefault().post(event);
    }
}
