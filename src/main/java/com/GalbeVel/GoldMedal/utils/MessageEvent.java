/*
 * Immutable EventBus payload of one string, which subscribers compare to choose how to react.
 */
package com.GalbeVel.GoldMedal.utils;

/**
 * EventBus event carrying one message word ("message", "System", "Order", ...).
 */
public class MessageEvent {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
