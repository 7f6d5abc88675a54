/*
 * NativeData holding a result code and a nullable message, sent as an int followed by a string.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

/**
 * Immediate answer to a purchase request: code 0 means the request was taken.
 */
public class InAppResponse implements NativeData {
    public int code;
    @Nullable
    public String message;

    /**
     * This constructor is used when the object is created by reflection and then filled by reader.
     */
    public InAppResponse() {
    }

    public InAppResponse(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        // The read order mirrors writer, with the code first and the message second.
        code = reader.readInt();
        message = reader.readString();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(code);
        writer.writeString(message);
    }
}
