/*
 * Carries the result of a purchase query across the native data bridge: an int code, a nullable
 * message and a nullable list of PurchaseDetails. writer sends them in that order and reader reads
 * them back in the same order. The empty constructor serves reading, and the other builds a result
 * directly.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

import java.util.List;

/**
 * Answer to a purchase query (restore): code 0 with the purchases, or a failure code with no list.
 */
public class PurchasesResult implements NativeData {
    public int code;
    @Nullable
    public String message;
    @Nullable
    public List<PurchaseDetails> purchases;

    public PurchasesResult() {
    }

    public PurchasesResult(int code, @Nullable String message, @Nullable List<PurchaseDetails> purchases) {
        this.code = code;
        this.message = message;
        this.purchases = purchases;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        code = reader.readInt();
        message = reader.readString();
        // Each list element is read as PurchaseDetails, matching what writeNativeDataList sends in
        // writer.
        purchases = reader.readNativeDataList(PurchaseDetails.class);
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(code);
        writer.writeString(message);
        writer.writeNativeDataList(purchases);
    }
}
