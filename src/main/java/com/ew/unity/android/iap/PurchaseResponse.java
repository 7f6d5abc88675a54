/*
 * Pairs a transaction state with the purchase it concerns, for the native data bridge. reader and
 * writer both handle the int first and the nested PurchaseDetails second, so their orders must
 * stay matched.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

/**
 * Outcome of a purchase: transactionState 0 purchased (with purchaseDetails), 1 failed.
 */
public class PurchaseResponse implements NativeData {
    public int transactionState;
    @Nullable
    public PurchaseDetails purchaseDetails;

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        transactionState = reader.readInt();
        // Mirrors writeNativeData in writer; PurchaseDetails.class names the type of the nested
        // value.
        purchaseDetails = reader.readNativeData(PurchaseDetails.class);
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(transactionState);
        writer.writeNativeData(purchaseDetails);
    }
}
