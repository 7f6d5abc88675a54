/*
 * A nullable string map travels over the NativeData bridge as a count and then pairs. On read, a
 * LinkedHashMap keeps the entries in the order they were written.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A string map: its size (-1 for null), then each key and value as strings.
 */
public class StringMapNativeData implements NativeData {
    @Nullable
    public Map<String, String> data;

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        // A negative count restores null, matching the -1 the writer emits for a null map, and a
        // count of 0 gives an empty map.
        final int len = reader.readInt(-1);
        if(len < 0) {
            data = null;
            return;
        }
        data = new LinkedHashMap<>(len);
        for(int i = 0; i < len; i++) {
            // The key is read before the value, matching the order the writer uses.
            String key = reader.readString();
            data.put(key, reader.readString());
        }
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        if(data == null) {
            writer.write(-1);
            return;
        }
        writer.write(data.size());
        for(Map.Entry<String, String> entry : data.entrySet()) {
            writer.writeString(entry.getKey());
            writer.writeString(entry.getValue());
        }
    }
}
