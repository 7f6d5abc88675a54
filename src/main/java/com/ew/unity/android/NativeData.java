package com.ew.unity.android;

import androidx.annotation.NonNull;

/**
 * Data exchanged with Unity through NativeDataReader/NativeDataWriter. reader() and writer() must
 * use the same field order and types. Implementations need a public no-arg constructor, because
 * readers create them with newInstance.
 */
public interface NativeData {
    void reader(@NonNull NativeDataReader reader);

    void writer(@NonNull NativeDataWriter writer);
}
