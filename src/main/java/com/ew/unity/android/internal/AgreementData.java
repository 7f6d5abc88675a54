/*
 * Holds an int type and a message string that cross the native boundary as a NativeData record.
 */
package com.ew.unity.android.internal;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public class AgreementData implements NativeData {
    public int type;
    public String message;

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        // Reads in the same order that writer() writes: the int first, then the UTF-8 string,
        // which may be null.
        type = reader.readInt();
        message = reader.readString();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(type);
        writer.writeString(message);
    }

    @Override
    public String toString() {
        return "AgreementData{" +
                "type=" + type +
                ", message='" + message + '\'' +
                '}';
    }
}
