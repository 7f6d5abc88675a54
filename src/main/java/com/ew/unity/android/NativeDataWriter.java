/*
 * Builds a native buffer by appending typed values through native calls, mirroring
 * NativeDataReader so that data written here can be read back in the same order. The constructor
 * creates the buffer and keeps it as a pointer; the write methods check it, while getBytes, move
 * and destroy treat 0 as already released. NativeData objects are written as a presence byte
 * followed by their own fields, and arrays or collections as an int length followed by each
 * element.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class NativeDataWriter {
    /**
     * Native writer handle, set by nCreate() in the constructor and reset to 0 by destroy().
     */
    private long mPtr;

    public void destroy() {
        if(mPtr == 0) {
            return;
        }
        nDestroy(mPtr);
        mPtr = 0;
    }

    @Override
    public void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    @NonNull
    public byte[] getBytes() {
        // Never returns null: a released writer and a null native result both give an empty array.
        if(mPtr == 0) {
            return new byte[0];
        }
        byte[] arr = nGetBytes(mPtr);
        return arr == null ? new byte[0] : arr;
    }

    public long move() {
        if(mPtr == 0) {
            return 0;
        }
        return nMove(mPtr);
    }

    public void write(byte value) {
        check();
        nWriteByte(mPtr, value);
    }

    public void writeBytes(@Nullable byte[] bytes) {
        check();
        nWriteBytes(mPtr, bytes);
    }

    public void writeFloatArray(@Nullable float[] value) {
        check();
        nWriteFloatArray(mPtr, value);
    }

    public void writeIntArray(@Nullable int[] value) {
        check();
        nWriteIntArray(mPtr, value);
    }

    public <T extends NativeData> void writeNativeData(@Nullable T data){
        final boolean hasData = data != null;
        // Boolean presence flag that readNativeData reads before it decides to construct an
        // object.
        write(hasData);
        if(hasData) {
            data.writer(this);
        }
    }

    public <T extends NativeData> void writeNativeDataArray(T[] arr){
        // Null is encoded as -1 and empty as 0, so the reader can tell them apart; a 3-element
        // array writes 3 and then three flagged records.
        final int len = arr == null ? -1 : arr.length;
        write(len);
        if(len <= 0) {
            return;
        }
        // Null elements still write a false flag through writeNativeData, which keeps the later
        // elements in their positions.
        for(T data : arr) {
            writeNativeData(data);
        }
    }

    public <T extends NativeData> void writeNativeDataList(Collection<T> list){
        final int len = list == null ? - 1 : list.size();
        write(len);
        if(len <= 0) {
            return;
        }
        for(T data : list) {
            writeNativeData(data);
        }
    }

    public NativeDataWriter() {
        super();
        mPtr = nCreate();
    }

    /**
     * Works on the given pointer rather than mPtr, so this writer's own handle is left unchanged.
     */
    public void destroyMove(long ptr) {
        nDestroyMove(ptr);
    }

    public long getNativePtr() {
        return mPtr;
    }

    public void write(boolean value) {
        // Booleans are stored as a single byte, 1 or 0.
        write(value ? (byte) 1 : (byte) 0);
    }

    public void write(short value) {
        check();
        nWriteShort(mPtr, value);
    }

    public void write(float value) {
        check();
        nWriteFloat(mPtr, value);
    }

    public void write(double value) {
        check();
        nWriteDouble(mPtr, value);
    }

    public void write(int value) {
        check();
        nWriteInt(mPtr, value);
    }

    public void write(long value) {
        check();
        nWriteLong(mPtr, value);
    }

    public void writeString(@Nullable String str){
        // Matches readString: null is passed through to writeBytes, otherwise the UTF-8 bytes are
        // written.
        writeBytes(str == null ? null : str.getBytes(StandardCharsets.UTF_8));
    }

    private void check() {
        if(mPtr == 0) {
            throw new NullPointerException("native is destroy");
        }
    }

    private native long nCreate();
    private native void nDestroy(long ptr);
    private native void nDestroyMove(long ptr);
    private native byte[] nGetBytes(long ptr);
    private native long nMove(long ptr);
    private native void nWriteByte(long ptr, byte value);
    private native void nWriteBytes(long ptr, byte[] value);
    private native void nWriteDouble(long ptr, double value);
    private native void nWriteFloat(long ptr, float value);
    private native void nWriteFloatArray(long ptr, float[] value);
    private native void nWriteInt(long ptr, int value);
    private native void nWriteIntArray(long ptr, int[] value);
    private native void nWriteLong(long ptr, long value);
    private native void nWriteShort(long ptr, short value);
}
