/*
 * NativeData carrying a single boolean, written and read as one field.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

/**
 * One boolean.
 */
public class BooleanNativeData implements NativeData {
    public boolean data;

    /**
     * This no-arg constructor lets the reflective newInstance path create the object, after which
     * reader fills data.
     */
    public BooleanNativeData() {
    }

    public BooleanNativeData(boolean data) {
        this.data = data;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        data = reader.readBoolean();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(data);
    }
}
