/*
 * NativeData form of one store product: four nullable strings followed by a long, in the same
 * order in reader and writer. ProductsResult reads and writes lists of these.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

/**
 * A product as the store lists it; price is the formatted price, priceAmountMicros the amount in
 * millionths of the currency unit.
 */
public class ProductDetails implements NativeData {
    @Nullable
    public String code;
    @Nullable
    public String title;
    @Nullable
    public String description;
    @Nullable
    public String price;
    /**
     * For example, a price of 0.99 is stored as 990000 micros.
     */
    public long priceAmountMicros;

    /**
     * This constructor is needed so products can be created by reflection while reading.
     */
    public ProductDetails() {
    }

    public ProductDetails(@Nullable String code, @Nullable String title, @Nullable String description,
                          @Nullable String price, long priceAmountMicros) {
        this.code = code;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        code = reader.readString();
        title = reader.readString();
        description = reader.readString();
        price = reader.readString();
        // The long comes last, and moving it in only one of reader or writer breaks decoding of
        // data written by the other side.
        priceAmountMicros = reader.readLong();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.writeString(code);
        writer.writeString(title);
        writer.writeString(description);
        writer.writeString(price);
        writer.write(priceAmountMicros);
    }
}
