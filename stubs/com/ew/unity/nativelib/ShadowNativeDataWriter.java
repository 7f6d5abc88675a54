// Stands in for the native library of the Unity bridge: the natives of com.ew.unity.android.NativeDataWriter (format: NativeHeap).
package com.ew.unity.nativelib;

import com.ew.unity.android.NativeDataWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

@Implements(NativeDataWriter.class)
public class ShadowNativeDataWriter {
    private interface Value {
        void write(DataOutputStream out) throws IOException;
    }

    private static void put(long ptr, byte tag, Value value) {
        try {
            DataOutputStream out = new DataOutputStream(NativeHeap.get(ptr, ByteArrayOutputStream.class));
            out.writeByte(tag);
            value.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected long nCreate() {
        return NativeHeap.alloc(new ByteArrayOutputStream());
    }

    @Implementation
    protected void nDestroy(long ptr) {
        NativeHeap.free(ptr);
    }

    @Implementation
    protected void nDestroyMove(long ptr) {
        NativeHeap.free(ptr);
    }

    @Implementation
    protected byte[] nGetBytes(long ptr) {
        return NativeHeap.get(ptr, ByteArrayOutputStream.class).toByteArray();
    }

    /**
     * Hands the written values over to a new pointer (readable by new NativeDataReader(ptr)) and
     * leaves the writer empty.
     */
    @Implementation
    protected long nMove(long ptr) {
        ByteArrayOutputStream out = NativeHeap.get(ptr, ByteArrayOutputStream.class);
        long moved = NativeHeap.alloc(ByteBuffer.wrap(out.toByteArray()));
        out.reset();
        return moved;
    }

    @Implementation
    protected void nWriteByte(long ptr, byte value) {
        put(ptr, NativeHeap.BYTE, out -> out.writeByte(value));
    }

    @Implementation
    protected void nWriteBytes(long ptr, byte[] value) {
        put(ptr, NativeHeap.BYTES, out -> {
            out.writeInt(value == null ? -1 : value.length);
            if (value != null) {
                out.write(value);
            }
        });
    }

    @Implementation
    protected void nWriteDouble(long ptr, double value) {
        put(ptr, NativeHeap.DOUBLE, out -> out.writeDouble(value));
    }

    @Implementation
    protected void nWriteFloat(long ptr, float value) {
        put(ptr, NativeHeap.FLOAT, out -> out.writeFloat(value));
    }

    @Implementation
    protected void nWriteFloatArray(long ptr, float[] value) {
        put(ptr, NativeHeap.FLOAT_ARRAY, out -> {
            out.writeInt(value == null ? -1 : value.length);
            if (value != null) {
                for (float v : value) {
                    out.writeFloat(v);
                }
            }
        });
    }

    @Implementation
    protected void nWriteInt(long ptr, int value) {
        put(ptr, NativeHeap.INT, out -> out.writeInt(value));
    }

    @Implementation
    protected void nWriteIntArray(long ptr, int[] value) {
        put(ptr, NativeHeap.INT_ARRAY, out -> {
            out.writeInt(value == null ? -1 : value.length);
            if (value != null) {
                for (int v : value) {
                    out.writeInt(v);
                }
            }
        });
    }

    @Implementation
    protected void nWriteLong(long ptr, long value) {
        put(ptr, NativeHeap.LONG, out -> out.writeLong(value));
    }

    @Implementation
    protected void nWriteShort(long ptr, short value) {
        put(ptr, NativeHeap.SHORT, out -> out.writeShort(value));
    }
}
