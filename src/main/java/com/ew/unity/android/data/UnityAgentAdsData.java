/*
 * NativeData pair of an int code and a nullable string, serialized with the code first and the
 * data second.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

/**
 * Result of an ad request: code 0 succeeded, 1 failed; data is the request's data, may be null.
 */
public class UnityAgentAdsData implements NativeData {
    public int code;
    @Nullable
    public String data;

    /**
     * This empty constructor is for reflective creation before reader fills the fields.
     */
    public UnityAgentAdsData() {
    }

    public UnityAgentAdsData(int code, @Nullable String data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        // The field order here must match writer: the int first, then the string.
        code = reader.readInt();
        data = reader.readString();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(code);
        writer.writeString(data);
    }
}
