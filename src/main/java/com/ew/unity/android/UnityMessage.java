/*
 * Sends module and command messages to native code, carrying nothing, a JSON string, a byte range,
 * or a NativeData record serialized through a temporary NativeDataWriter.
 */
package com.ew.unity.android;

import androidx.annotation.Nullable;

public final class UnityMessage {
    public static native void sendMessage(int mod, int cmd);
    public static native void sendMessage(int mod, int cmd, @Nullable String msgJson);

    public static void sendMessage(int mod, int cmd, @Nullable byte[] arr){
        // Sends the whole array; a null array goes out as offset 0 and length 0.
        nSendMessage(mod, cmd, arr, 0, arr == null ? 0 : arr.length);
    }

    public static <T extends NativeData> void sendMessageWithNativeData(int mod, int cmd, @Nullable T nativeData) {
        if(nativeData == null) {
            nSendMessage(mod, cmd, 0L);
            return;
        }
        NativeDataWriter writer = new NativeDataWriter();
        nativeData.writer(writer);
        // The writer's pointer is handed over, and the writer is destroyed after the native call
        // returns.
        nSendMessage(mod, cmd, writer.getNativePtr());
        writer.destroy();
    }

    public static void sendMessage(int mod, int cmd, byte[] arr, int index, int length) {
        // Subtracting avoids overflowing index + length; with a 4-byte array, index 1 and length 4
        // throw because 3 < 4.
        if(index < 0 || length < 0 || arr.length - index < length) {
            throw new ArrayIndexOutOfBoundsException("index: "+index+", length: "+length);
        }
        nSendMessage(mod, cmd, arr, index, length);
    }

    private static native void nSendMessage(int mod, int cmd, byte[] arr, int index, int length);
    private static native void nSendMessage(int mod, int cmd, long nativePtr);
}
