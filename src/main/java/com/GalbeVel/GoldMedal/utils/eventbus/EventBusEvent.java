/*
 * Immutable event on the default EventBus that carries only an int code for subscribers to switch
 * on.
 */
package com.GalbeVel.GoldMedal.utils.eventbus;

/**
 * App-wide EventBus event, told apart by its code (7: the login has expired).
 */
public class EventBusEvent<T> {

    private final int code;

    public EventBusEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
