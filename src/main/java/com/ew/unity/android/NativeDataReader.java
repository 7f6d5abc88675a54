/*
 * Reads typed values out of a native buffer held through a pointer, either handed in directly or
 * created from a byte array, and turns flagged or length-prefixed records into NativeData objects.
 * Each typed read checks the pointer and then calls a matching native method, and the overloads
 * with a default value pass that value on as well. Composite reads build on the primitives:
 * readNativeData reads a flag byte and then lets the object read its own fields, and the array and
 * list readers read an int length first. Values must be read in the same order and types that
 * NativeDataWriter wrote them.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NativeDataReader {
    /**
     * Native reader handle; 0 means none was created or destroy() already ran, and every typed
     * read then fails in check().
     */
    private long mPtr;

    public NativeDataReader(long ptr) {
        mPtr = ptr;
    }

    public void destroy() {
        // A second call sees 0 and returns, so nDestroy runs at most once per handle from this
        // object.
        if(mPtr == 0) {
            return;
        }
        nDestroy(mPtr);
        mPtr = 0;
    }

    public boolean isNull() {
        return mPtr == 0;
    }

    /**
     * Releases the native side when the object is collected without an explicit destroy().
     */
    @Override
    public void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public byte readByte() {
        check();
        return nReadByte(mPtr);
    }

    @Nullable
    public byte[] readBytes() {
        check();
        return nReadBytes(mPtr);
    }

    public double readDouble() {
        check();
        return nReadDouble(mPtr);
    }

    public float readFloat() {
        check();
        return nReadFloat(mPtr);
    }

    @Nullable
    public float[] readFloatArray() {
        check();
        return nReadFloatArray(mPtr);
    }

    public int readInt() {
        check();
        return nReadInt(mPtr);
    }

    @Nullable
    public int[] readIntArray() {
        check();
        return nReadIntArray(mPtr);
    }

    public long readLong() {
        check();
        return nReadLong(mPtr);
    }

    @Nullable
    public <T extends NativeData> T readNativeData(Class<T> clazz) {
        // This is the presence flag written by writeNativeData; false yields null without creating
        // an object.
        if(!readBoolean(false)) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor, and reflection failures are rethrown as
            // unchecked exceptions.
            T data = clazz.newInstance();
            data.reader(this);
            return data;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    public <T extends NativeData> T[] readNativeDataArray(Class<T> clazz) {
        // -1 is passed as the default, and a negative length, which writeNativeDataArray writes
        // for a null array, gives null; elements can still be null when their own flag is false.
        final int len = readInt(-1);
        if(len < 0) {
            return null;
        }
        // Array.newInstance builds an array whose runtime type is clazz[], which is what the cast
        // assumes.
        T[] array = (T[]) Array.newInstance(clazz, len);
        for(int i = 0; i < len; i++) {
            array[i] = readNativeData(clazz);
        }
        return array;
    }

    public <T extends NativeData> List<T> readNativeDataList(Class<T> clazz) {
        final int len = readInt(-1);
        if(len < 0) {
            return null;
        }
        List<T> list = new ArrayList<>(len);
        for(int i = 0; i < len; i++) {
            list.add(readNativeData(clazz));
        }
        return list;
    }

    public short readShort() {
        check();
        return nReadShort(mPtr);
    }

    @Nullable
    public String readString() {
        // Strings travel as UTF-8 byte blocks, and a null block stays null instead of becoming an
        // empty string.
        final byte[] bytes = readBytes();
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public boolean readBoolean(boolean defVal) {
        // Encodes the default as 1 or 0 so the byte overload can be reused; any nonzero byte reads
        // as true.
        return readByte((byte) (defVal ? 1 : 0)) != 0;
    }

    public NativeDataReader(@NonNull byte[] bytes) {
        mPtr = nCreateNativeReader(bytes);
    }

    public byte readByte(byte defVal) {
        check();
        return nReadByte(mPtr, defVal);
    }

    public double readDouble(double defVal) {
        check();
        return nReadDouble(mPtr, defVal);
    }

    public float readFloat(float defVal) {
        check();
        return nReadFloat(mPtr, defVal);
    }

    public int readInt(int defVal) {
        check();
        return nReadInt(mPtr, defVal);
    }

    public long readLong(long defVal) {
        check();
        return nReadLong(mPtr, defVal);
    }

    public short readShort(short defVal) {
        check();
        return nReadShort(mPtr, defVal);
    }

    private void check() {
        // Guards every native read, so a destroyed or never-created reader throws
        // NullPointerException instead of passing 0 to native code.
        if(mPtr == 0) {
            throw new NullPointerException("native ptr is null.");
        }
    }

    // 等同 new NativeDataReader(bytes)
    private native long nCreateNativeReader(byte[] bytes);
    private native void nDestroy(long ptr);
    private native byte nReadByte(long ptr);
    private native byte nReadByte(long ptr, byte defVal);
    private native byte[] nReadBytes(long ptr);
    private native double nReadDouble(long ptr);
    private native double nReadDouble(long ptr, double defVal);
    private native float nReadFloat(long ptr);
    private native float nReadFloat(long ptr, float defVal);
    private native float[] nReadFloatArray(long ptr);
    private native int nReadInt(long ptr);
    private native int nReadInt(long ptr, int defVal);
    private native int[] nReadIntArray(long ptr);
    private native long nReadLong(long ptr);
    private native long nReadLong(long ptr, long defVal);
    private native short nReadShort(long ptr);
    private native short nReadShort(long ptr, short defVal);
}
