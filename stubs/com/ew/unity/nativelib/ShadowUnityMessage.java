// Stands in for the native library of the Unity bridge: the natives of com.ew.unity.android.UnityMessage print each message sent to Unity.
package com.ew.unity.nativelib;

import com.ew.unity.android.UnityMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

@Implements(UnityMessage.class)
public class ShadowUnityMessage {
    private static void print(int mod, int cmd, String payload) {
        System.out.println("[unity] message " + mod + " " + cmd + (payload == null ? "" : " " + payload));
    }

    @Implementation
    protected static void sendMessage(int mod, int cmd) {
        print(mod, cmd, null);
    }

    @Implementation
    protected static void sendMessage(int mod, int cmd, String msgJson) {
        print(mod, cmd, String.valueOf(msgJson));
    }

    @Implementation
    protected static void nSendMessage(int mod, int cmd, byte[] arr, int index, int length) {
        print(mod, cmd, arr == null ? "null" : NativeHeap.describe(ByteBuffer.wrap(arr, index, length)));
    }

    /**
     * nativePtr is a NativeDataWriter's pointer, or 0 for no data.
     */
    @Implementation
    protected static void nSendMessage(int mod, int cmd, long nativePtr) {
        print(mod, cmd, nativePtr == 0 ? "null" : NativeHeap.describe(
                ByteBuffer.wrap(NativeHeap.get(nativePtr, ByteArrayOutputStream.class).toByteArray())));
    }
}
