/*
 * NativeData for a query result: the code, a nullable message, then the product list, with each
 * product encoded by ProductDetails.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

import java.util.List;

/**
 * Answer to a product query: code 0 with the products, or a failure code with no list.
 */
public class ProductsResult implements NativeData {
    public int code;
    @Nullable
    public String message;
    @Nullable
    public List<ProductDetails> products;

    /**
     * This no-arg constructor is for reflective creation.
     */
    public ProductsResult() {
    }

    public ProductsResult(int code, @Nullable String message, @Nullable List<ProductDetails> products) {
        this.code = code;
        this.message = message;
        this.products = products;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        code = reader.readInt();
        message = reader.readString();
        // readNativeDataList rebuilds the list as ProductDetails instances.
        products = reader.readNativeDataList(ProductDetails.class);
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(code);
        writer.writeString(message);
        // The list is written last, after the code and message, matching the order reader uses.
        writer.writeNativeDataList(products);
    }
}
