// Stand-in for RongCloud's RongIMClient: there is no IM service here. It holds the unread counts of
// the messages handed to it (receiveMessage) and the app's receive listener.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;
    private final Map<String, Integer> unread = new HashMap<>();

    /**
     * Only one error code exists here, while RongCloud's ErrorCode has many.
     */
    public enum ErrorCode { PARAMETER_ERROR }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public synchronized int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Integer n = unread.get(type.getName() + "/" + targetId);
        return n == null ? 0 : n;
    }

    /** Hands the stand-in an incoming message: counts it unread and passes it to the listener. */
    public void receiveMessage(Message message) {
        synchronized (this) {
            unread.put(message.getConversationType().getName() + "/" + message.getTargetId(),
                    getUnreadCount(message.getConversationType(), message.getTargetId()) + 1);
        }
        if (receiveListener != null) {
            // left is always 0 here, while RongCloud passes how many messages of the batch are
            // still to come.
            receiveListener.onReceived(message, 0);
        }
    }
}
