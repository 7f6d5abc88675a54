package com.ew.unity.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the data Unity passed along with a call (e.g. unityCallReturn) until the Java side knows
 * which NativeData class to read it into.
 */
public final class NativeDataCreator {
    @Nullable
    private final byte[] mData;

    public NativeDataCreator(@Nullable byte[] data) {
        mData = data;
    }

    /**
     * Reads the fields into a new instance of clazz, or returns null when Unity passed no data.
     * Each call reads the data from the start.
     */
    @Nullable
    public <T extends NativeData> T create(@NonNull Class<T> clazz) {
        if(mData == null || mData.length == 0) {
            return null;
        }
        NativeDataReader reader = new NativeDataReader(mData);
        try {
            T data = clazz.newInstance();
            data.reader(reader);
            return data;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException(e);
        } finally {
            reader.destroy();
        }
    }
}
