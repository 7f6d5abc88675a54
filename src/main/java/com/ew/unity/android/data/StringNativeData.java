/*
 * NativeData wrapper for one nullable string, written with writeString and read back with
 * readString.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

/**
 * One string, may be null.
 */
public class StringNativeData implements NativeData {
    @Nullable
    public String data;

    /**
     * This constructor is needed for reflective creation, after which reader fills data.
     */
    public StringNativeData() {
    }

    public StringNativeData(@Nullable String data) {
        this.data = data;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        data = reader.readString();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.writeString(data);
    }
}
