/*
 * Carries one purchase across the native data bridge. writer sends orderId, productCode and
 * purchaseTime in that order, and reader takes them back in the same order, so the two methods
 * must change together. The empty constructor lets reader fill a new instance; the other builds
 * one directly.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

/**
 * One purchased product; purchaseTime in milliseconds since the epoch.
 */
public class PurchaseDetails implements NativeData {
    @Nullable
    public String orderId;
    @Nullable
    public String productCode;
    public long purchaseTime;

    public PurchaseDetails() {
    }

    public PurchaseDetails(@Nullable String orderId, @Nullable String productCode, long purchaseTime) {
        this.orderId = orderId;
        this.productCode = productCode;
        this.purchaseTime = purchaseTime;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        // Reads must follow the order writer uses: two strings, then one long.
        orderId = reader.readString();
        productCode = reader.readString();
        purchaseTime = reader.readLong();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.writeString(orderId);
        writer.writeString(productCode);
        writer.write(purchaseTime);
    }
}
