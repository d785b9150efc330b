/*
 * Holds the extras of a push message; the key in ExtrasBean names the area of the app that the
 * message concerns.
 */
package com.GalbeVel.GoldMedal.jpush;

/**
 * A push message; its extras JSON says which part of the app it concerns.
 */
public class NotificationEntity {

    public static class ExtrasBean {
        /**
         * "System", "Order", "Invite" or "DirectMessages".
         */
        private String key;

        public String getKey() {
            return key;
        }
    }
}
