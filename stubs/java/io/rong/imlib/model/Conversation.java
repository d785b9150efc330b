// Stand-in for RongCloud's Conversation: only its conversation types are used.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        /**
         * Only three of RongCloud's many conversation types are defined here.
         */
        PRIVATE, PUSH_SERVICE, SYSTEM;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
