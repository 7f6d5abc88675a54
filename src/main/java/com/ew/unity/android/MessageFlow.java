package com.ew.unity.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages Unity sends to Java: one callback per message id. A later register() for the same id
 * replaces the earlier callback.
 */
public final class MessageFlow {
    private static final Map<Integer, MessageCallback> sCallbacks = new ConcurrentHashMap<>();

    private MessageFlow() {
    }

    public static void register(int id, @NonNull MessageCallback callback) {
        sCallbacks.put(id, callback);
    }

    /**
     * Entry for the engine side: delivers a message with a string payload (read with
     * covertData) to the callback registered for id, on the calling thread. Returns false when no
     * callback is registered for id.
     */
    public static boolean onMessage(int id, int state, @Nullable String data) {
        return dispatch(new Message(id, state, data));
    }

    /**
     * Entry for the engine side: delivers a message whose payload was written with
     * NativeDataWriter (read with covertNativeData).
     */
    public static boolean onMessage(int id, int state, @Nullable byte[] data) {
        return dispatch(new Message(id, state, data));
    }

    private static boolean dispatch(Message message) {
        MessageCallback callback = sCallbacks.get(message.msgId);
        if(callback == null) {
            return false;
        }
        callback.onReceived(message);
        return true;
    }

    public interface MessageCallback {
        void onReceived(@NonNull Message msg);
    }

    public static final class Message {
        public final int msgId;
        public final int state;
        @Nullable
        private final Object mData;

        Message(int msgId, int state, @Nullable Object data) {
            this.msgId = msgId;
            this.state = state;
            mData = data;
        }

        /**
         * The raw payload as Unity sent it: a String for string messages, null for none.
         */
        @SuppressWarnings("unchecked")
        public <T> T covertData() {
            return (T) mData;
        }

        /**
         * Reads a payload written with NativeDataWriter into a new instance of clazz. Returns null
         * when the message carries no such data.
         */
        @Nullable
        public <T extends NativeData> T covertNativeData(@NonNull Class<T> clazz) {
            return new NativeDataCreator(mData instanceof byte[] ? (byte[]) mData : null).create(clazz);
        }
    }
}
